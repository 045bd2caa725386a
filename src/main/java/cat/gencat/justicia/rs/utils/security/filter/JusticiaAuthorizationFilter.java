package cat.gencat.justicia.rs.utils.security.filter;

import cat.gencat.justicia.rs.utils.log.RedirectLog;
import cat.gencat.justicia.rs.utils.token.JusticiaTokenDetails;
import cat.gencat.justicia.utils.logger.JusticiaLogger;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Comprova el token JWT contra el Manager de Justícia
 *
 */
@Component
public class JusticiaAuthorizationFilter extends OncePerRequestFilter  {
	
	/** Atribut per obtenir el JusticiaTokenDetails de l'HttpServletRequest */
	public static final String JUSTICIA_TOKEN_DETAILS = "justiciaTokenDetails";
	
	/**Equivalent al prefix Basic però en el cas del "Bearer Token" */
	private static final String startToken = "Bearer "; 
	
	/**
	 * URL del servei de validació dels tokens JWT.
	 */
	@Value("${validate.url}")
	private String validateUrl;

	/**
	 * Llistat d'expressions que conté les URI de les peticions sobre les
	 * quals es vol loggar els token rebut i enviat al Manager
	 */
	@Value("${logRequestTokens:}")
	private String logRequestTokens;

	private ObjectMapper mapper = new ObjectMapper();

	public JusticiaAuthorizationFilter() {
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);		
	}
	
	@Override
	protected void doFilterInternal(HttpServletRequest request,
            HttpServletResponse response,
            FilterChain chain) throws ServletException, IOException {
    	JusticiaLogger.debug(this.getClass(), "doFilterInternal(): request="+request.getRequestURI());

    	String jwt=getTokenJWTFromRequest(request);
    	
		if (StringUtils.isNotBlank(jwt)) {
			//Cridem al servei amb JWT            

			authorizeWithHttpUrlConnection(jwt,request,response);
		}
		
        // Continuacio del filtre
        chain.doFilter(request, response);            
    }

	private String getTokenJWTFromRequest(HttpServletRequest request) {
		String jwt = null;
		final String authorizationHeader = request.getHeader("Authorization");
		if(authorizationHeader != null && authorizationHeader.startsWith(startToken)) {
	        jwt = authorizationHeader.substring(startToken.length());
	      }
		return jwt;
	}
	
	/**
	 * Valida el token JWT contra el servei de validació i desa el detall del token a la petició.
	 * 
	 * @param jwt Token JWT de la petició.
	 * @param request Petició HTTP.
	 * @param response Resposta HTTP on s'informa el nou token.
	 * @throws IOException Error de comunicació amb el servei.
	 */
	private void authorizeWithHttpUrlConnection(String jwt,HttpServletRequest request,HttpServletResponse response) throws IOException {
		
		//1) Cridem al servei amb JWT
		
		URL url=new URL(validateUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		long time=System.currentTimeMillis();
		conn.addRequestProperty("Content-Type", "text/plain");
		conn.setRequestMethod("POST");
		conn.setReadTimeout(5000);
		conn.setConnectTimeout(5000);
		
		conn.setDoOutput(true);
	    
		try (OutputStream out = conn.getOutputStream()) {
			out.write(jwt.getBytes(StandardCharsets.UTF_8));
		}

		if (conn.getResponseCode() == 200) { // ha anat bé
			long connectionTime = System.currentTimeMillis() - time;

			// 2) Informem a l'objecte jwt información del token
			try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
				JusticiaTokenDetails justiciaTokenDetails=mapper.readValue(br.readLine(), JusticiaTokenDetails.class);
				RedirectLog.printRESTRequest(request, url, connectionTime);
				
				request.setAttribute(JUSTICIA_TOKEN_DETAILS, justiciaTokenDetails);

				// Informar a la resposta del nou token
				String newToken = conn.getHeaderField("jwtToken");
				response.setHeader("jwtToken", newToken);
				
				if(StringUtils.isNotBlank(logRequestTokens)) {
					String[] requestUriParts = logRequestTokens.split(",");
					for(String requestUriPart : requestUriParts) {
						if(StringUtils.contains(request.getRequestURI(), requestUriPart)) {
							JusticiaLogger.warn(this.getClass(), "requestURI=" + request.getRequestURI() + "\nrequestJWT=" + jwt + "\nresponseJWT=" + newToken);
						}
					}
				}
				
				final Authentication authenticationSecurity = SecurityContextHolder.getContext().getAuthentication();
				if (authenticationSecurity == null)
				{
				    Authentication authentication = new UsernamePasswordAuthenticationToken("justicia","justicia");
				    SecurityContextHolder.getContext().setAuthentication(authentication);
				}
			}
		} else {
			conn.disconnect();
		}
	}	
	
}
