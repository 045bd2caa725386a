package cat.gencat.justicia.rs.utils.filter;

import cat.gencat.justicia.rs.utils.JusticiaRequestUtils;
import cat.gencat.justicia.utils.logger.JusticiaLogger;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.ShallowEtagHeaderFilter;

/** Filter que afegeix les capçaleres HTTP de cache a les respostes. 
 * Les capçaleres es calculen a partir del hashcode del contingut de la resposta.
 *
 */
@Component("justiciaCacheManagerFilter")
public class JusticiaCacheManagerFilter extends ShallowEtagHeaderFilter {
	
	

	
	/** Indica si es volen o no loggar les capçaleres de request. */
	private boolean enablePrintRequestHeaders=false;
	/** Llista separada per comes de fragments d'URL per als quals no es genera Etag. */
	private String disabledEtagURLs=null;

	/** Format de les dates en GMT */
	private static DateFormat df=new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);

	static {
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	
	@Override
	protected void doFilterInternal(HttpServletRequest request,
	HttpServletResponse response, FilterChain filterChain)
	 throws ServletException, IOException {
		
		JusticiaLogger.debug(this.getClass(), "doFilterInternal():" + request.getRequestURI()+" : disabledEtagURLs="+disabledEtagURLs);

		if (enablePrintRequestHeaders)
			JusticiaLogger.info(this.getClass(),JusticiaRequestUtils.getRequestInfo(request,true,false));
		super.doFilterInternal(request, response, filterChain);
		
		if (replace304(request.getRequestURI(),response.getStatus()))
			response.setStatus(HttpStatus.NON_AUTHORITATIVE_INFORMATION.value());
	}

	/** Indica si cal canviar l'status 304 pel 203.
	 * El 304 vol dir que el recurs s'ha trobat però no s'ha retornat contingut (estat de l'element no modificat).
	 * Es canvia excepte per als patrons de Swagger.
	 * @param requestURI URI de la petició.
	 * @param status Status de la resposta.
	 * @return true si cal canviar l'status.
	 */
	private boolean replace304(String requestURI, int status) {
		if (status==HttpStatus.NOT_MODIFIED.value()) {
			for (String pattern:SWAGGER_URI) {
				if (requestURI.contains(pattern))
					return false;
			}
			return true;
		}
		else
			return false;
	}
	
	@Override
	protected boolean isEligibleForEtag(HttpServletRequest request,
	HttpServletResponse response,
	int responseStatusCode,
	InputStream inputStream) {
		if (disabledEtagURLs!=null) {
			String[] etagUrls=disabledEtagURLs.split(",");
			for (String disabledEtagUrl:etagUrls) {
				if (StringUtils.contains(request.getRequestURI(), disabledEtagUrl)) {
					JusticiaLogger.debug(this.getClass(), "Etag Disabled by property: "+request.getRequestURI());
					return false;
				}
			}
		}
		
		
		/* Si ja ve amb un etag, no el generem */
		if (StringUtils.isBlank(response.getHeader("ETag")))
			return super.isEligibleForEtag(request, response, responseStatusCode, inputStream);
		else
			return false;
	}
	
	/** Patrons d'URL de Swagger per als quals no es canvia el 304. */
	final private String[] SWAGGER_URI=new String[] {"swagger-ui.html","webjars","swagger-resources","v2/api-docs"};
	
	
	
	private static synchronized String createExpiresHeaderValueFromDate(Date date,int minutes){
		return df.format(DateUtils.addMinutes(date, minutes));        
	}
	
	
	
	public static HttpHeaders createExpiresHeaderSetFromDate(Date date,int minutes){
		HttpHeaders header = new HttpHeaders();
		header.add(HttpHeaders.EXPIRES, createExpiresHeaderValueFromDate(date, minutes));
		
		return header;
	}
	
	/** Getters i Setters de les propietats que s'injecten per paràmetre. */
	public String getDisabledEtagURLs() {
		return disabledEtagURLs;
	}
	
	public void setDisabledEtagURLs(String disabledEtagURLs) {
		this.disabledEtagURLs=disabledEtagURLs;
	}
	
	public boolean isEnablePrintRequestHeaders() {
		return enablePrintRequestHeaders;
	}
	
	public void setEnablePrintRequestHeaders(	boolean enablePrintRequestHeaders) {
		this.enablePrintRequestHeaders=enablePrintRequestHeaders;
	}


}
