/*
 * Builds a plain-text dump of a servlet request for logging: a requestURI line, then, if asked,
 * one line per header and one line per parameter, each ending in a newline.
 */
package cat.gencat.justicia.rs.utils;

import java.util.Arrays;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * Utils for {@link HttpServletRequest}.
 * 
 * 
 */
public class JusticiaRequestUtils {

    /**
     * Return list of headers and parameters of request.
     * 
     * @param request
     *            request
     * @param printHeaders
     *            print headers
     * @param printParameters
     *            print parameters
     * @return string with headers and parameters
     */
    public static String getRequestInfo(HttpServletRequest request, boolean printHeaders, boolean printParameters) {
        StringBuilder sb = new StringBuilder();
        // A null request yields an empty string rather than an exception.
        if (request != null) {
            sb.append("requestURI=" + request.getRequestURI() + "\n");

            if (printHeaders) {
                Enumeration<String> headerNames = request.getHeaderNames();
                // The servlet API may return null here when the container does not allow header
                // access, so the loop is skipped.
                if (headerNames != null) {
                    while (headerNames.hasMoreElements()) {
                        String header = headerNames.nextElement();
                        // getHeader returns only the first value of a repeated header.
                        sb.append(" header=" + header + " : " + request.getHeader(header) + "\n");
                    }
                }
            }

            if (printParameters) {
                Enumeration<String> parameterNames = request.getParameterNames();
                if (parameterNames != null) {
                    while (parameterNames.hasMoreElements()) {
                        String parameter = parameterNames.nextElement();
                        // Arrays.toString shows every value, so a parameter sent twice prints as
                        // "[a, b]".
                        sb.append(" parameter=" + parameter + " : " + Arrays.toString(request.getParameterValues(parameter)) + "\n");
                    }
                }
            }

        }

        return sb.toString();
    }
}
