package cat.gencat.justicia.rs.utils.adapter;

/**
 * <p>
 * Base class for adapters.
 * </p>
 */
public abstract class JusticiaViewModelAdapter {
}
