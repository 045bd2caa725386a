/*
 * Serializable holder for a token's user id, ambit id, creation and last-access timestamps and an
 * optional restriction list. toString joins them into one pipe-separated line.
 */
package cat.gencat.justicia.rs.utils.token;

import java.io.Serializable;

public class JusticiaTokenDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String idUsuari;
	/**
	 * The setter stores the caller's array reference and the getter returns it, so changes to the
	 * array show up here.
	 */
	private String[] restriction;
	private long timestampCreacio;
	private long timestampUltimAcces;
	private String idAmbit;
	
	/**
	 * Separator placed between fields in toString.
	 */
	private static final String SEPARADOR = "|";

	public String getIdUsuari() {
		return idUsuari;
	}

	public void setIdUsuari(String idUsuari) {
		this.idUsuari = idUsuari;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append(idUsuari + SEPARADOR +
				 idAmbit + SEPARADOR +
				 timestampCreacio + SEPARADOR +
				 timestampUltimAcces);
		
		// A null or empty restriction array leaves out the trailing "|{...}" block entirely.
		if (restriction != null && restriction.length > 0) {
			sb.append(SEPARADOR);
			sb.append("{");
			sb.append(restriction[0]);
			for(int i=1; i<restriction.length; i++) {
				sb.append(",");
				sb.append(restriction[i]);
			}
			sb.append("}");
		}
		
		return String.valueOf(sb);
	}

	public String[] getRestriction() {
		return restriction;
	}

	public void setRestriction(String[] restriction) {
		this.restriction = restriction;
	}

	public long getTimestampCreacio() {
		return timestampCreacio;
	}

	public void setTimestampCreacio(long timestampCreacio) {
		this.timestampCreacio = timestampCreacio;
	}

	public long getTimestampUltimAcces() {
		return timestampUltimAcces;
	}

	public void setTimestampUltimAcces(long timestampUltimAcces) {
		this.timestampUltimAcces = timestampUltimAcces;
	}

	public String getIdAmbit() {
		return idAmbit;
	}

	public void setIdAmbit(String idAmbit) {
		this.idAmbit = idAmbit;
	}

}
