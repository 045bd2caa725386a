package cat.gencat.justicia.rs.utils.controller;

import cat.gencat.justicia.utils.logger.JusticiaLogger;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * This COntroller implements middle tier operations.
 * 
 * You have to extend this Controller and annotate with
 * {@code @RestController}
 */
public abstract class JusticiaRestController {

    /** Logger. */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /** Object mapper. */
    protected ObjectMapper mapper = new ObjectMapper();

    /** TokenJWT prefix. */
    private final String startToken = "Bearer";

    /**
     * Empty Constructur.
     */
    public JusticiaRestController() {
        // NON_EMPTY also omits nulls, and the later call replaces the earlier one. Null values,
        // empty strings and empty collections are left out of the JSON.
        this.mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        this.mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
    }

    /**
     * Generate empty ok request.
     * 
     * @return ResponseEntity<Void>
     */
    protected ResponseEntity<Void> generateEmptyOkRequest() {
        return ResponseEntity.ok().build();
    }

    /**
     * Generate bad request.
     * 
     * @return ResponseEntity<T>
     */
    protected <T> ResponseEntity<T> generateBadRequest() {
        // Status-only responses with no body; T only fits the caller's declared return type.
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }

    /**
     * Generate unauthorized request.
     * 
     * @return ResponseEntity<T>
     */
    protected <T> ResponseEntity<T> generateUnauthorizedRequest() {
        return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(null);
    }

    /**
     * Generate forbidden request.
     * 
     * @return ResponseEntity<T>
     */
    protected <T> ResponseEntity<T> generateForbiddenRequest() {
        return ResponseEntity.status(HttpStatus.FORBIDDEN).body(null);
    }

    /**
     * Generate not found request.
     * 
     * @return ResponseEntity<T>
     */
    protected <T> ResponseEntity<T> generateNotFoundRequest() {
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
    }

    /**
     * Get TokenJWT from Request.
     * 
     * @param request
     *            request
     * @return String token
     */
    protected String getTokenJWTFromRequest(HttpServletRequest request) {
        try {
            String header = request.getHeader(HttpHeaders.AUTHORIZATION);

            // The prefix check is case-sensitive. A missing or non-Bearer Authorization header
            // gives null.
            if (header == null || !header.startsWith(this.startToken)) {
                return null;
            }

            // 7 is the length of "Bearer " including its space, so "Bearer abc" gives "abc". A
            // bare "Bearer" throws here and the catch returns null.
            return header.substring(7);
        } catch (Exception e) {
            // Any failure, including a null request, is logged and reported as no token.
            JusticiaLogger.error(this.getClass(), e);
            return null;
        }
    }

}
