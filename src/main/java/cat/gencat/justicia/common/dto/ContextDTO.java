package cat.gencat.justicia.common.dto;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * Objecte del context de la feina.
 * </p>
 * 
 * 
 */
public class ContextDTO implements Serializable {
    /** serial Unique Id. */
    private static final long serialVersionUID = 1L;

    /**
     * Enumerat dels tipus de canvi de context.
     * 
     */
    public static enum TipusCanviContext {
        /** Canvi de context del treball. */
        CANVI_CONTEXT_TREBALL,
        /** Canvi de context de la consulta. */
        CANVI_CONTEXT_CONSULTA,
        /** Canvi de context de la unitat de treball. */
        CANVI_CONTEXT_TREBALL_UNITAT
    }

    /** Objecte que indica el tipus de canvi que s'ha fet. */
    private TipusCanviContext tipusCanviContext = null;

    /** Id de unitat de treball. */
    private String idUnitatTreball = null;
    
    /** Url del destí. */
    private String urlDesti = null;
    
    /** Url del retorn. */
    private String urlRetorn = null;
    
    /** Paràmetres del destí. */
    private Map<String, String> paramsDesti = null;
    
    /** Paràmetres del retorn. */
    private Map<String, Serializable> paramsRetorn = null;
    
    /** Paràmetres del retorn serialitzats. */
    private String paramsRetornSerialitzat = "";    
    
    
    /** URL de desti original, si existeix es prioritzada per sobre de urlDesti. */
    private String urlDestiOriginal = null;


    /**
     * Getter paramsRetornSerialitzat.
     * @return paramsRetornSerialitzat
     */
    public String getParamsRetornSerialitzat() {
        return paramsRetornSerialitzat;
    }

    /**
     * Setter paramsRetornSerialitzat.
     * @param paramsRetornSerialitzat assignació a l'atribut
     */
    public void setParamsRetornSerialitzat(String paramsRetornSerialitzat) {
        this.paramsRetornSerialitzat = paramsRetornSerialitzat;
    }

    /**
     * Contructor.
     */
    public ContextDTO() {
    }
    
    /**
     * @return Retorna el nom del mòdul de destí, és a dir, la primera carpeta.
     */
    public String getModulDesti() {
        // Returns the first path segment of the destination URL; urlDestiOriginal takes precedence
        // over urlDesti, and if both are null the result is "". A slash must follow the module
        // name, otherwise substring throws.
        String modul = "";
        if (urlDestiOriginal != null) {
            if (urlDestiOriginal.startsWith("http")) {
                int i = urlDestiOriginal.indexOf("//");
                i = urlDestiOriginal.indexOf("/", i+2);
                modul = urlDestiOriginal.substring(i+1, urlDestiOriginal.indexOf("/", i+1));
            } else if (urlDestiOriginal.startsWith("/")) {
                // A leading slash is skipped: "/modul/pagina" gives "modul".
                modul = urlDestiOriginal.substring(1, urlDestiOriginal.indexOf("/", 1));
            } else {
                // A relative URL such as "modul/pagina" gives "modul".
                modul = urlDestiOriginal.substring(0, urlDestiOriginal.indexOf("/"));                
            }
        } else if (urlDesti != null) {
            if (urlDesti.startsWith("http")) {
                int i = urlDesti.indexOf("//");
                i = urlDesti.indexOf("/", i+2);
                modul = urlDesti.substring(i+1, urlDesti.indexOf("/", i+1));
            } else if (urlDesti.startsWith("/")) {
                modul = urlDesti.substring(1, urlDesti.indexOf("/", 1));
            } else {
                modul = urlDesti.substring(0, urlDesti.indexOf("/"));                
            }
        }
        return modul;
    }
    
    /**
     * @return tipusCanviContext
     */
    public TipusCanviContext getTipusCanviContext() {
        return tipusCanviContext;
    }

    /**
     * @param tipusCanviContext Assignació del paràmetre
     */
    public void setTipusCanviContext(TipusCanviContext tipusCanviContext) {
        this.tipusCanviContext = tipusCanviContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Multi-line dump for logs. Each map entry goes on its own line, preceded by the entry
        // count, and a null map prints as "null".
        StringBuilder sb = new StringBuilder();

        sb.append("---- ContextDTO -----------------------------------------").append("\n");
        sb.append("| idTipusCanvi: ").append(this.tipusCanviContext)
                    .append("\n");
        sb.append("| idUnitatTreball: ").append(this.idUnitatTreball)
            .append("\n");
        sb.append("| urlDesti: ").append(this.urlDesti)
            .append("\n");
        sb.append("| urlDestiOriginal: ").append(this.urlDestiOriginal)
            .append("\n");
        sb.append("| urlRetorn: ").append(this.urlRetorn)
            .append("\n");
        if (this.paramsDesti != null) {
            sb.append("| paramsDesti: ").append(this.paramsDesti.keySet().size()).append("\n");
            Iterator<String> it = this.paramsDesti.keySet().iterator();
            while (it.hasNext()) {
                String clau = it.next();
                sb.append("|     ").append(clau).append(": ").append(this.paramsDesti.get(clau)).append("\n");
            }
        } else {
            sb.append("| paramsDesti: null").append("\n");
        }

        if (this.paramsRetorn != null) {
            sb.append("| paramsRetorn: ").append(this.paramsRetorn.keySet().size()).append("\n");
            Iterator<String> it = this.paramsRetorn.keySet().iterator();
            while (it.hasNext()) {
                String clau = it.next();
                sb.append("|     ").append(clau).append(": ").append(this.paramsRetorn.get(clau)).append("\n");
            }
        } else {
            sb.append("| paramsRetorn: null").append("\n");
        }

        // Prints "" rather than null unless it was set to null.
        sb.append("| paramsRetornSerialitzat: ").append(this.paramsRetornSerialitzat)
        .append("\n");
        sb.append("---------------------------------------------------------").append("\n");
        
        return sb.toString();
    }

    /**
     * @return idUnitatTreball
     */
    public String getIdUnitatTreball() {
        return idUnitatTreball;
    }

    /**
     * @param idUnitatTreball assignació de l'atribut
     */
    public void setIdUnitatTreball(String idUnitatTreball) {
        this.idUnitatTreball = idUnitatTreball;
    }

    /**
     * @return urlDesti
     */
    public String getUrlDesti() {
        return urlDesti;
    }

    /**
     * @param urlDesti assignació de l''atribut
     */
    public void setUrlDesti(String urlDesti) {
        this.urlDesti = urlDesti;
    }

    /**
     * @return urlRetorn
     */
    public String getUrlRetorn() {
        return urlRetorn;
    }

    /**
     * @param urlRetorn assignació de l''atribut
     */
    public void setUrlRetorn(String urlRetorn) {
        this.urlRetorn = urlRetorn;
    }

    /**
     * @return paramsDesti
     */
    public Map<String, String> getParamsDesti() {
        // Returns the stored map itself, so changes made by the caller show up in this object.
        return paramsDesti;
    }

    /**
     * @param paramsDesti assignació de l''atribut
     */
    public void setParamsDesti(Map<String, String> paramsDesti) {
        this.paramsDesti = paramsDesti;
    }

    /**
     * @return paramsRetorn
     */
    public Map<String, Serializable> getParamsRetorn() {
        // Returns the stored map itself. Its values are Serializable, which the DTO's own
        // Serializable contract depends on.
        return paramsRetorn;
    }

    /**
     * @param paramsRetorn assignació de l''atribut
     */
    public void setParamsRetorn(Map<String, Serializable> paramsRetorn) {
        this.paramsRetorn = paramsRetorn;
    }

    /**
     * @return urlDestiOriginal
     */
    public String getUrlDestiOriginal() {
        return urlDestiOriginal;
    }

    /**
     * @param urlDestiOriginal assignació de l''atribut
     */
    public void setUrlDestiOriginal(String urlDestiOriginal) {
        this.urlDestiOriginal = urlDestiOriginal;
    }
}
