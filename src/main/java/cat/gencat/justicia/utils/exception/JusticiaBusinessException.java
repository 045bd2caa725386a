package cat.gencat.justicia.utils.exception;

/**
 * <p>
 * Excepció de negoci de Justícia.
 * </p>
 */
public class JusticiaBusinessException extends Exception {

    /** serial Unique Id. */
    private static final long serialVersionUID = 1L;
}
