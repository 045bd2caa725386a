/*
 * Spring Security entry point that runs when a request fails authentication. It logs the request
 * URI and the exception message, then logs every request header in a single entry with
 * Authorization and Cookie values masked, and finally hands off to the parent class, which writes
 * the response.
 */
package cat.gencat.justicia.rs.utils.controller.entrypoint;

import cat.gencat.ctti.canigo.arch.security.rest.authentication.entrypoint.RestAuthenticationEntryPoint;
import cat.gencat.justicia.utils.logger.JusticiaLogger;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Component;

/**
 * Entrypoint customitzat.
 * 
 * 
 */
@Component("justiciaRestAuthenticationEntryPoint")
public class JusticiaRestAuthenticationEntryPoint extends RestAuthenticationEntryPoint {


    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response,
        AuthenticationException authException) throws IOException {
        // A null authException is logged as "null" instead of throwing.
        JusticiaLogger.error(this.getClass(), "commence(): requestURI=" + request.getRequestURI() + "; authException="
            + (authException != null ? authException.getMessage() : null));
        Enumeration<String> headerNames = request.getHeaderNames();
        // The header enumeration can be null if the container disallows access, in which case no
        // header entry is logged.
        if (headerNames != null) {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("Headers:\n");
            while (headerNames.hasMoreElements()) {
                String headerName = headerNames.nextElement();
                // Credentials are masked so they don't end up in the log
                String headerValue = ("Authorization".equalsIgnoreCase(headerName) || "Cookie".equalsIgnoreCase(headerName))
                    ? "****" : request.getHeader(headerName);
                // Header names are matched case-insensitively for masking, so "authorization" is
                // hidden too.
                errorMessage.append(headerName + " = " + headerValue + "\n");
            }
            JusticiaLogger.error(this.getClass(), errorMessage.toString());
        }
        // Delegation comes after logging, so the log is written even if the parent's response
        // handling throws.
        super.commence(request, response, authException);
    }
}
