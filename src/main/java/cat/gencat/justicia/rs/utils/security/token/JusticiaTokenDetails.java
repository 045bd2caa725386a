package cat.gencat.justicia.rs.utils.security.token;

import java.io.Serializable;

public class JusticiaTokenDetails implements Serializable {

    /**
     * Versió de serialització
     */
    private static final long serialVersionUID = 1L;

    /**
     * Identificador de l'usuari
     */
    private String idUsuari;

    /**
     * Llista de restriccions
     */
    private String[] restriction;

    /**
     * Temps en què es va crear la sessió
     */
    private long timestampCreacio;

    /**
     * Temps de l'últim accés de la sessió
     */
    private long timestampUltimAcces;

    /**
     * Separador del token
     */
    private static final String SEPARADOR = "|";

    /**
     * @return the idUsuari
     */
    public String getIdUsuari() {
        return idUsuari;
    }

    /**
     * @param idUsuari
     *            the idUsuari to set
     */
    public void setIdUsuari(String idUsuari) {
        this.idUsuari = idUsuari;
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append(idUsuari + SEPARADOR + timestampCreacio + SEPARADOR + timestampUltimAcces);

        if (restriction != null && restriction.length > 0) {
            sb.append(SEPARADOR);
            sb.append("{");
            sb.append(restriction[0]);
            for (int i = 1; i < restriction.length; i++) {
                sb.append(",");
                sb.append(restriction[i]);
            }
            sb.append("}");
        }

        return String.valueOf(sb);
    }

    /**
     * @return the restriction
     */
    public String[] getRestriction() {
        return restriction;
    }

    /**
     * @param restriction
     *            the restriction to set
     */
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
}
