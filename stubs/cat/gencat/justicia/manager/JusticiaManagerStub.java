/*
 * Stand-in for the Manager, the outside server that validates the JWT tokens that
 * JusticiaAuthorizationFilter sends to validate.url. It reads each token with the project's own
 * JusticiaTokenHandler: a token it reads gets 200, its details as one line of JSON and a refreshed
 * token in the jwtToken header; any other gets 401.
 */
package cat.gencat.justicia.manager;

import cat.gencat.justicia.rs.utils.security.token.JusticiaTokenHandler;
import cat.gencat.justicia.rs.utils.token.JusticiaTokenDetails;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.springframework.core.io.support.PropertiesLoaderUtils;

public final class JusticiaManagerStub {

    private JusticiaManagerStub() {
    }

    /**
     * Starts the stand-in on this machine, with the keys of application.properties.
     *
     * @param port port, 0 for a free one
     * @param path path of validate.url
     * @return the running server
     */
    public static HttpServer start(int port, String path) throws IOException {
        JusticiaTokenHandler handler = tokenHandler(PropertiesLoaderUtils.loadAllProperties("application.properties"));
        ObjectMapper mapper = new ObjectMapper();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(path, exchange -> {
            String jwt = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JusticiaTokenDetails details = handler.getUserDetailsFromTokenJWT(jwt);
            if (details == null) {
                exchange.sendResponseHeaders(401, -1);
            } else {
                byte[] body = mapper.writeValueAsBytes(details);
                exchange.getResponseHeaders().set("jwtToken", handler.refreshTokenJWT(jwt));
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Starts the stand-in at the validate.url of application.properties and, given a user name,
     * prints a token for that user.
     */
    public static void main(String[] args) throws IOException {
        Properties settings = PropertiesLoaderUtils.loadAllProperties("application.properties");
        URL url = new URL(settings.getProperty("validate.url"));
        start(url.getPort(), url.getPath());
        System.out.println("Manager stand-in listening at " + url);
        if (args.length > 0) {
            System.out.println(tokenHandler(settings).generateTokenJWT(args[0], System.currentTimeMillis(), null));
        }
    }

    private static JusticiaTokenHandler tokenHandler(Properties settings) {
        return new JusticiaTokenHandler(settings.getProperty("jwt.secret"), settings.getProperty("token.clave"));
    }
}
