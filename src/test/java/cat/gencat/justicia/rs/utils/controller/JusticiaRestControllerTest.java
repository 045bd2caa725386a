/*
 * Calls helpers that LoggingController inherits, with no Spring context: extracting the token from
 * the Authorization header, one builder per HTTP status, and the shared JSON mapper.
 */
package cat.gencat.justicia.rs.utils.controller;

import static org.assertj.core.api.Assertions.assertThat;

import cat.gencat.justicia.rs.utils.controller.logging.LoggingController;
import cat.gencat.justicia.rs.utils.view.logging.CustomLoggingReportViewModel;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class JusticiaRestControllerTest {

    private final LoggingController controller = new LoggingController();

    /**
     * Returns what the controller extracts when the Authorization header holds the given value.
     */
    private String token(String authorization) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Authorization", authorization);
        return controller.getTokenJWTFromRequest(request);
    }

    @Test
    void bearerTokenIsTakenFromRequest() {
        assertThat(token("Bearer abc")).isEqualTo("abc");
        // The scheme alone, with no space and no token, gives null, as does another scheme or a
        // missing header.
        assertThat(token("Bearer")).isNull();
        assertThat(token("Basic x")).isNull();
        assertThat(controller.getTokenJWTFromRequest(new MockHttpServletRequest())).isNull();
    }

    @Test
    void statusHelpersAndMapperLeavingOutEmptyValues() throws Exception {
        assertThat(controller.generateEmptyOkRequest().getStatusCodeValue()).isEqualTo(200);
        assertThat(controller.generateBadRequest().getStatusCodeValue()).isEqualTo(400);
        assertThat(controller.generateUnauthorizedRequest().getStatusCodeValue()).isEqualTo(401);
        assertThat(controller.generateForbiddenRequest().getStatusCodeValue()).isEqualTo(403);
        assertThat(controller.generateNotFoundRequest().getStatusCodeValue()).isEqualTo(404);

        CustomLoggingReportViewModel report = new CustomLoggingReportViewModel();
        report.setMissatge("m");
        report.setUsuari("");
        // Both the unset fields and the empty usuari are left out, so only missatge is written.
        assertThat(controller.mapper.writeValueAsString(report)).isEqualTo("{\"missatge\":\"m\"}");
    }
}
