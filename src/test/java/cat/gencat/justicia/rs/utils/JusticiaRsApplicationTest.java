/*
 * Runs the whole service on a random port against JusticiaManagerStub, which answers on a free
 * loopback port and is started before the Spring context loads. Each test sends a real HTTP POST
 * through the security chain and reads the captured console output. A valid token gives 200 "OK",
 * a refreshed token in the jwtToken header and the logged report. A missing or broken token gives
 * 401 and nothing from the controller. The logRequestTokens property makes the angularReport path
 * also log the request and response tokens.
 */
package cat.gencat.justicia.rs.utils;

import static org.assertj.core.api.Assertions.assertThat;

import cat.gencat.justicia.manager.JusticiaManagerStub;
import cat.gencat.justicia.rs.utils.security.token.JusticiaTokenHandler;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The running service, its security chain and the Manager stand-in on a free port.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = "logRequestTokens=angularReport")
@ExtendWith(OutputCaptureExtension.class)
class JusticiaRsApplicationTest {

    private static HttpServer manager;

    @Autowired
    private JusticiaTokenHandler tokenHandler;

    @LocalServerPort
    private int port;

    @BeforeAll
    static void startManager() throws Exception {
        // Port 0 lets the system choose a free port, so the test never depends on a fixed one
        // being unused.
        manager = JusticiaManagerStub.start(0, "/validate");
    }

    @AfterAll
    static void stopManager() {
        manager.stop(0);
    }

    @DynamicPropertySource
    static void validateUrl(DynamicPropertyRegistry registry) {
        // The port is read inside the supplier, when Spring resolves validate.url, which happens
        // after startManager has set the server.
        registry.add("validate.url", () -> "http://localhost:" + manager.getAddress().getPort() + "/validate");
    }

    /**
     * Extra headers come as name, value pairs: ("Authorization", "Bearer t") adds one header. An
     * odd count fails on the missing value with an index error.
     */
    private HttpResponse<String> post(String path, String body, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body));
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void customReportIsLoggedWithValidToken(CapturedOutput output) throws Exception {
        // Made by the application's own handler, so the Manager stub, which reads tokens with the
        // keys in application.properties, accepts it.
        String token = tokenHandler.generateTokenJWT("alice", System.currentTimeMillis(), null);

        HttpResponse<String> response = post("/logging/customReport",
            "{\"missatge\":\"Error\",\"stackTrace\":\"at x\",\"userAgent\":\"ua\",\"urlPeticio\":\"/api/x\","
                + "\"metodePeticio\":\"GET\",\"codiResposta\":\"500\",\"usuari\":\"alice\",\"dataPeticio\":\"2026-12-17\","
                + "\"parametresPeticio\":[{\"nom\":\"a\"}]}",
            "Authorization", "Bearer " + token);

        assertThat(response.statusCode()).isEqualTo(200);
        assertThat(response.body()).isEqualTo("OK");
        String newToken = response.headers().firstValue("jwtToken").orElse(null);
        // The jwtToken header carries a new token that still names the same user.
        assertThat(tokenHandler.getUserDetailsFromTokenJWT(newToken).getIdUsuari()).isEqualTo("alice");
        // The report fields are logged in order, joined by "||".
        assertThat(output).contains("customReport: Error||at x||/api/x||GET||500||alice||2026-12-17");
        // Logged by RedirectLog: the request path, the Manager path and a trailing number.
        assertThat(output).contains("/logging/customReport||/validate||");
    }

    @Test
    void angularReportsAreLoggedOneLineEach(CapturedOutput output) throws Exception {
        String token = tokenHandler.generateTokenJWT("bob", System.currentTimeMillis(), null);

        HttpResponse<String> response = post("/logging/angularReport",
            "[{\"level\":\"ERROR\",\"logger\":\"app\",\"sessionid\":\"s1\",\"timestamp\":1766000000000,\"url\":\"http://x/\","
                + "\"message\":[\"one\",\"two\"]},"
                + "{\"level\":\"WARN\",\"logger\":\"app\",\"sessionid\":\"s1\",\"timestamp\":1766000000001,\"url\":\"http://x/\","
                + "\"message\":[\"three\"]}]",
            "Authorization", "Bearer " + token);

        assertThat(response.statusCode()).isEqualTo(200);
        assertThat(response.body()).isEqualTo("OK");
        // Each entry is logged as its own line, and each message element is followed by a newline.
        assertThat(output).contains("angularReport: ERROR||app||s1||1766000000000||http://x/||one\ntwo\n");
        assertThat(output).contains("angularReport: WARN||app||s1||1766000000001||http://x/||three\n");
        // Logged only because logRequestTokens names angularReport in this test's properties.
        assertThat(output).contains("requestURI=/logging/angularReport\nrequestJWT=" + token + "\nresponseJWT="
            + response.headers().firstValue("jwtToken").get());
    }

    @Test
    void requestWithoutTokenIsRefusedAndCookieMasked(CapturedOutput output) throws Exception {
        // There is no Authorization header, so the entry point refuses the request.
        HttpResponse<String> response = post("/logging/customReport", "{}", "Cookie", "SESSION=secret");

        assertThat(response.statusCode()).isEqualTo(401);
        assertThat(output).contains("commence(): requestURI=/logging/customReport");
        // The Cookie header value is logged as asterisks, and the header name is matched in any
        // case.
        assertThat(output).containsIgnoringCase("cookie = ****").doesNotContain("SESSION=secret");
    }

    @Test
    void tokenRefusedByManagerGives401(CapturedOutput output) throws Exception {
        String token = tokenHandler.generateTokenJWT("carol", System.currentTimeMillis(), null);

        // One extra character breaks the signature, so the Manager stub answers 401 and the
        // request ends in 401 before the controller logs anything.
        HttpResponse<String> response = post("/logging/customReport", "{\"missatge\":\"m\"}",
            "Authorization", "Bearer " + token + "x");

        assertThat(response.statusCode()).isEqualTo(401);
        assertThat(output).doesNotContain("customReport: m");
    }
}
