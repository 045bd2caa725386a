/*
 * Checks RedirectLog.printRESTRequest. It logs the request URI and the path of the validate URL,
 * each without leading folders such as /app/restapi or /restapi, then the number it is given, all
 * joined by "||" and ended by a newline.
 */
package cat.gencat.justicia.rs.utils.log;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URL;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.mock.web.MockHttpServletRequest;

@ExtendWith(OutputCaptureExtension.class)
class RedirectLogTest {

    @Test
    void logsPathsAfterContextRootAndTime(CapturedOutput output) throws Exception {
        RedirectLog.printRESTRequest(new MockHttpServletRequest("POST", "/app/restapi/logging/customReport"),
            new URL("http://localhost:8091/restapi/validate"), 42);
        // A path with no such prefix is logged as it stands.
        RedirectLog.printRESTRequest(new MockHttpServletRequest("POST", "/logging/angularReport"),
            new URL("http://localhost:8091/validate"), 7);

        assertThat(output).contains("/logging/customReport||/validate||42\n");
        assertThat(output).contains("/logging/angularReport||/validate||7\n");
    }
}
