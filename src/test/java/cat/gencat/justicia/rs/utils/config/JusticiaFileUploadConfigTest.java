/*
 * Loads JusticiaFileUploadConfig alone in an ApplicationContextRunner with a temporary upload
 * folder, a 10-byte limit per file and UTF-8. It checks that the configuration creates the folder
 * uploadTempDir/application.Id/tmp_ followed by weblogic.Name. It also checks that the
 * CommonsMultipartResolver bean decodes form fields as UTF-8, accepts a small file and rejects a
 * larger one.
 */
package cat.gencat.justicia.rs.utils.config;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

class JusticiaFileUploadConfigTest {

    /**
     * Builds a raw multipart body with boundary XX: one text field named camp and one text file
     * part named fitxer.
     */
    private static MockHttpServletRequest multipart(String camp, String fitxer) {
        String body = "--XX\r\nContent-Disposition: form-data; name=\"camp\"\r\n\r\n" + camp
            + "\r\n--XX\r\nContent-Disposition: form-data; name=\"fitxer\"; filename=\"f.txt\"\r\n"
            + "Content-Type: text/plain\r\n\r\n" + fitxer + "\r\n--XX--\r\n";
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload");
        request.setContentType("multipart/form-data; boundary=XX");
        request.setContent(body.getBytes(StandardCharsets.UTF_8));
        return request;
    }

    @Test
    void resolverTakesSettingsAndMakesTempDir(@TempDir Path tempDir) {
        new ApplicationContextRunner().withUserConfiguration(JusticiaFileUploadConfig.class)
            .withPropertyValues("fileupload.uploadTempDir=" + tempDir, "fileupload.maxUploadSizePerFile=10",
                "fileupload.defaultEncoding=UTF-8", "application.Id=APP")
            .run(context -> {
                // When weblogic.Name is unset the expected folder name is tmp_null, since Java
                // concatenation turns the null into that text.
                assertThat(new File(tempDir.toFile(), "APP/tmp_" + System.getProperty("weblogic.Name"))).isDirectory();
                CommonsMultipartResolver resolver = context.getBean(CommonsMultipartResolver.class);

                MultipartHttpServletRequest accepted = resolver.resolveMultipart(multipart("àé", "petit"));
                assertThat(accepted.getParameter("camp")).isEqualTo("àé");
                // "petit" is 5 bytes, under the 10-byte limit.
                assertThat(accepted.getFile("fitxer").getSize()).isEqualTo(5);

                // This content is 23 bytes in UTF-8, with the é taking two, so it exceeds the
                // limit.
                assertThatThrownBy(() -> resolver.resolveMultipart(multipart("x", "massa gran, més de deu")))
                    .isInstanceOf(MaxUploadSizeExceededException.class);
            });
    }
}
