/*
 * Serializable view model extending JusticiaViewModel that holds one logging report. It has nine
 * String fields and an array of ParametresPeticio. Each getter/setter pair reads or writes a
 * single field with no validation or copying, so any value may be null until its setter is called.
 */
package cat.gencat.justicia.rs.utils.view.logging;

import cat.gencat.justicia.rs.utils.view.JusticiaViewModel;

public class CustomLoggingReportViewModel extends JusticiaViewModel {

	private static final long serialVersionUID = 1L;

	private String missatge;
	private String stackTrace;
	private String userAgent;
	private String urlPeticio;
	private String metodePeticio;
	/**
	 * The setter stores the given array reference and the getter returns it, so callers share the
	 * same array.
	 */
	private ParametresPeticio[] parametresPeticio;
	/**
	 * Kept as a String, not a number, so the setter parses or checks nothing.
	 */
	private String codiResposta;
	private String contingutResposta;
	private String usuari;
	/**
	 * Kept as a String, not a date type; its format is whatever the caller supplies.
	 */
	private String dataPeticio;

	public String getMissatge() {
		return missatge;
	}

	public void setMissatge(String missatge) {
		this.missatge = missatge;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getUrlPeticio() {
		return urlPeticio;
	}

	public void setUrlPeticio(String urlPeticio) {
		this.urlPeticio = urlPeticio;
	}

	public String getMetodePeticio() {
		return metodePeticio;
	}

	public void setMetodePeticio(String metodePeticio) {
		this.metodePeticio = metodePeticio;
	}

	public ParametresPeticio[] getParametresPeticio() {
		return parametresPeticio;
	}

	/**
	 * Passing null clears the parameters; the getter then returns null, not an empty array.
	 */
	public void setParametresPeticio(ParametresPeticio[] parametresPeticio) {
		this.parametresPeticio = parametresPeticio;
	}

	public String getCodiResposta() {
		return codiResposta;
	}

	public void setCodiResposta(String codiResposta) {
		this.codiResposta = codiResposta;
	}

	public String getContingutResposta() {
		return contingutResposta;
	}

	public void setContingutResposta(String contingutResposta) {
		this.contingutResposta = contingutResposta;
	}

	public String getUsuari() {
		return usuari;
	}

	public void setUsuari(String usuari) {
		this.usuari = usuari;
	}

	public String getDataPeticio() {
		return dataPeticio;
	}

	public void setDataPeticio(String dataPeticio) {
		this.dataPeticio = dataPeticio;
	}

}
