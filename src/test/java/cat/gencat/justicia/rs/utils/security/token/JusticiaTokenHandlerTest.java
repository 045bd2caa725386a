/*
 * Builds one JusticiaTokenHandler with a JWT secret and a second key used for CC tokens, and
 * checks that both kinds round-trip: the user, creation time and restrictions read back, and
 * validation succeeds. A JWT token must also survive a refresh, which keeps the user and moves the
 * last-access time forward. It must be refused when blank, when it carries another payload or when
 * it is signed with another key. Either kind is refused by a handler built with a different key,
 * and CC cookies expire at an age between 0 and 61 minutes.
 */
package cat.gencat.justicia.rs.utils.security.token;

import static org.assertj.core.api.Assertions.assertThat;

import cat.gencat.justicia.rs.utils.token.JusticiaTokenDetails;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class JusticiaTokenHandlerTest {

    private static final String SECRET = "provaJwt";

    private static final String CLAU = "clau-de-prova-de-24-bytes";

    private final JusticiaTokenHandler handler = new JusticiaTokenHandler(SECRET, CLAU);

    @Test
    void jwtTokenReadsBackValidatesAndRefreshes() throws Exception {
        long creacio = System.currentTimeMillis() - 1000;
        String token = handler.generateTokenJWT("alice", creacio, new String[] {"r1", "r2"});

        JusticiaTokenDetails details = handler.getUserDetailsFromTokenJWT(token);
        assertThat(details.getIdUsuari()).isEqualTo("alice");
        assertThat(details.getTimestampCreacio()).isEqualTo(creacio);
        assertThat(details.getRestriction()).containsExactly("r1", "r2");
        assertThat(handler.validateTokenJWT(token)).isTrue();

        // Timestamps are in milliseconds, so waiting 5 ms makes the refreshed last-access time
        // strictly greater.
        Thread.sleep(5);
        JusticiaTokenDetails refreshed = handler.getUserDetailsFromTokenJWT(handler.refreshTokenJWT(token));
        assertThat(refreshed.getIdUsuari()).isEqualTo("alice");
        assertThat(refreshed.getTimestampUltimAcces()).isGreaterThan(details.getTimestampUltimAcces());
    }

    @Test
    void blankTamperedOrForeignJwtIsRefused() {
        String token = handler.generateTokenJWT("alice", System.currentTimeMillis(), null);
        String[] parts = token.split("\\.");
        String other = handler.generateTokenJWT("mallory", System.currentTimeMillis(), null);
        // Keeps alice's header and signature but puts mallory's payload between them, so the
        // signature no longer fits the payload.
        String tampered = parts[0] + "." + other.split("\\.")[1] + "." + parts[2];
        // The same payload, signed with HS512 and a key the handler does not have.
        String foreign = Jwts.builder()
            .setPayload(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8))
            .signWith(SignatureAlgorithm.HS512, "b3RoZXJTZWNyZXQ=").compact();

        // A blank string is refused with false rather than an exception.
        assertThat(handler.validateTokenJWT(" ")).isFalse();
        for (String refused : new String[] {tampered, foreign}) {
            assertThat(handler.getUserDetailsFromTokenJWT(refused)).isNull();
            assertThat(handler.validateTokenJWT(refused)).isFalse();
        }
    }

    @Test
    void tokensAreReadOnlyWithTheKeysTheyWereMadeWith() {
        String jwt = handler.generateTokenJWT("alice", System.currentTimeMillis(), null);
        String cc = handler.generateTokenCC("bob", System.currentTimeMillis(), null);

        assertThat(new JusticiaTokenHandler("altreJwt", CLAU).validateTokenJWT(jwt)).isFalse();
        // Each check changes only the key of the kind being read, and that alone is enough to
        // refuse the token.
        assertThat(new JusticiaTokenHandler(SECRET, "una-altra-clau-de-24-bytes").validateTokenCC(cc)).isFalse();
    }

    @Test
    void jwtTokenIsTakenFromAuthorizationHeader() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        assertThat(handler.getTokenJWTFromRequest(request)).isNull();
        request.addHeader("Authorization", "Bearer abc.def");
        assertThat(handler.getTokenJWTFromRequest(request)).isEqualTo("abc.def");
    }

    @Test
    void ccTokenReadsBackWithRestrictionsAndExpires() {
        String token = handler.generateTokenCC("bob", 1234L, new String[] {"a", "b", "c"});

        JusticiaTokenDetails details = handler.getUserDetailsFromTokenCC(token);
        assertThat(details.getIdUsuari()).isEqualTo("bob");
        assertThat(details.getTimestampCreacio()).isEqualTo(1234L);
        assertThat(details.getRestriction()).containsExactly("a", "b", "c");
        assertThat(handler.validateTokenCC(token)).isTrue();
        // Overwriting four characters from index 10 corrupts the token, and reading it then gives
        // null instead of an exception.
        assertThat(handler.getUserDetailsFromTokenCC(token.substring(0, 10) + "AAAA" + token.substring(14))).isNull();

        // A cookie 61 minutes old is expired, and a fresh one is not.
        assertThat(handler.isCookieExpiredForTokenCC(System.currentTimeMillis() - 61 * 60 * 1000)).isTrue();
        assertThat(handler.isCookieExpiredForTokenCC(System.currentTimeMillis())).isFalse();
    }
}
