/*
 * Drives JusticiaCacheManagerFilter through MockMvc over a small in-test controller. A response
 * gets an ETag, and sending it back in If-None-Match yields 203, while /swagger-resources paths
 * keep the usual 304. URLs listed in setDisabledEtagURLs get no ETag, and a controller's own ETag
 * is kept. Request headers are logged when enabled. The Expires builder adds minutes to a date,
 * formats the result in GMT and stays right when many threads call it.
 */
package cat.gencat.justicia.rs.utils.filter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Date;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@ExtendWith(OutputCaptureExtension.class)
class JusticiaCacheManagerFilterTest {

    @RestController
    static class Recursos {
        /**
         * One handler serves three paths with the same body, so only the path decides how the
         * filter treats the response.
         */
        @GetMapping({"/recurs", "/swagger-resources/conf", "/sense-etag/recurs"})
        String recurs() {
            return "contingut";
        }

        @GetMapping("/etag-propi")
        ResponseEntity<String> etagPropi() {
            return ResponseEntity.ok().eTag("\"propi\"").body("contingut");
        }
    }

    private MockMvc mockMvc(JusticiaCacheManagerFilter filter) {
        return MockMvcBuilders.standaloneSetup(new Recursos()).addFilters(filter).build();
    }

    private MockHttpServletResponse perform(MockMvc mvc, String url, String ifNoneMatch) throws Exception {
        // The If-None-Match header is sent only when a value is given.
        return mvc.perform(ifNoneMatch == null ? get(url) : get(url).header(HttpHeaders.IF_NONE_MATCH, ifNoneMatch))
            .andReturn().getResponse();
    }

    @Test
    void etagIsAddedAndMatchGives203ExceptForSwagger() throws Exception {
        MockMvc mvc = mockMvc(new JusticiaCacheManagerFilter());

        String etag = perform(mvc, "/recurs", null).getHeader(HttpHeaders.ETAG);
        assertThat(etag).isNotBlank();
        assertThat(perform(mvc, "/recurs", etag).getStatus()).isEqualTo(203);

        String swaggerEtag = perform(mvc, "/swagger-resources/conf", null).getHeader(HttpHeaders.ETAG);
        // Swagger resources are exempt, so a matching ETag ends in the standard 304.
        assertThat(perform(mvc, "/swagger-resources/conf", swaggerEtag).getStatus()).isEqualTo(304);
    }

    @Test
    void disabledUrlsAndOwnEtagsAreLeftAlone() throws Exception {
        JusticiaCacheManagerFilter filter = new JusticiaCacheManagerFilter();
        // Entries are comma-separated. "sense-etag" has no leading slash yet still matches
        // /sense-etag/recurs, so an entry need not start the path, while /altre matches nothing
        // here.
        filter.setDisabledEtagURLs("/altre,sense-etag");
        MockMvc mvc = mockMvc(filter);

        assertThat(perform(mvc, "/sense-etag/recurs", null).getHeader(HttpHeaders.ETAG)).isNull();
        assertThat(perform(mvc, "/recurs", null).getHeader(HttpHeaders.ETAG)).isNotNull();
        // The controller's quoted ETag reaches the client unchanged.
        assertThat(perform(mvc, "/etag-propi", null).getHeader(HttpHeaders.ETAG)).isEqualTo("\"propi\"");
    }

    @Test
    void requestHeadersAreLoggedWhenEnabled(CapturedOutput output) throws Exception {
        JusticiaCacheManagerFilter filter = new JusticiaCacheManagerFilter();
        filter.setEnablePrintRequestHeaders(true);

        mockMvc(filter).perform(get("/recurs").header("X-Prova", "valor"));

        // The format is a requestURI line, then one indented header=name : value line for each
        // header.
        assertThat(output).contains("requestURI=/recurs\n header=X-Prova : valor\n");
    }

    @Test
    void expiresHeaderIsGivenMinutesLaterInGmt() {
        // Epoch zero plus 90 minutes gives 01:30:00 GMT.
        HttpHeaders headers = JusticiaCacheManagerFilter.createExpiresHeaderSetFromDate(new Date(0), 90);

        assertThat(headers.getFirst(HttpHeaders.EXPIRES)).isEqualTo("Thu, 01 Jan 1970 01:30:00 GMT");
    }

    @Test
    void expiresHeaderIsRightFromManyThreadsAtOnce() {
        String[] expected = {"Thu, 01 Jan 1970 01:30:00 GMT", "Sun, 07 Feb 1971 01:30:00 GMT"};

        // 20000 parallel calls alternate between two inputs. Even i adds 90 minutes; odd i adds 90
        // + 1440 × 402 = 578970 minutes, which is 402 days more. Any result that differs from its
        // expected string is counted.
        long wrong = IntStream.range(0, 20000).parallel()
            .filter(i -> !expected[i % 2].equals(JusticiaCacheManagerFilter
                .createExpiresHeaderSetFromDate(new Date(0), 90 + i % 2 * 1440 * 402).getFirst(HttpHeaders.EXPIRES)))
            .count();

        assertThat(wrong).isZero();
    }
}
