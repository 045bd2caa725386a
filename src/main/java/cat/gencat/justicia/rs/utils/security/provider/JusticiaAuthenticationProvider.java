/*
 * Registers a Spring Security AuthenticationProvider that accepts only
 * UsernamePasswordAuthenticationToken requests and passes each authentication back to the caller
 * as received.
 */
package cat.gencat.justicia.rs.utils.security.provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Component;

@Component
public class JusticiaAuthenticationProvider implements AuthenticationProvider {

	/**
	 * Slf4j Logger
	 */
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		logger.debug("authenticate(): authentication=" + authentication);
		return authentication;
	}

	@Override
	public boolean supports(Class<?> authentication) {
		return authentication.equals(UsernamePasswordAuthenticationToken.class);
	}

}
