package cat.gencat.justicia.rs.utils.log;

import cat.gencat.justicia.utils.logger.JusticiaLogger;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;

public class RedirectLog {
	
	private static final String CONTEXTROOT_SEPARATOR = "/restapi";
	
	
	private static final String SEPARADOR = "||";

	
	/**
	 * Genera la línea de log de fi de redirecció REST.
	 * 
	 * @param request Petició REST inicial.
	 * @param url URL de redirecció.
	 * @param connectionTime Temps de redirecció.
	 */
	public static void printRESTRequest(final HttpServletRequest request, 
	                                    final URL url,
                                        final long connectionTime) {
		
		StringBuilder sb=new StringBuilder();
		
		sb.append(request!=null?getPath(request.getRequestURI()):null);
		
		sb.append(SEPARADOR);
		
		sb.append(url!=null?getPath(url.getPath()):null);
		
		sb.append(SEPARADOR);
		
		sb.append(connectionTime);
		
	
		JusticiaLogger.info(RedirectLog.class, String.valueOf(sb));
	}
	
	
	/**
	 * Obté el PATH de la URL eliminant el CONTEXTROOT_SEPARATOR.
	 * 
	 * @param path URL a processar.
	 * @return PATH sense el CONTEXTROOT_SEPARATOR.
	 */
	private static String getPath(final String path) {
		String resultat;
		
		if (path.indexOf(CONTEXTROOT_SEPARATOR)>=0) {
			resultat = path.substring(path.indexOf(CONTEXTROOT_SEPARATOR)+CONTEXTROOT_SEPARATOR.length());
		}
		else {
			resultat = path;
		}
		return resultat;
	}
}
