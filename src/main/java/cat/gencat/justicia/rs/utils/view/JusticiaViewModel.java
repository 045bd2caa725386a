/*
 * Empty serializable base class extended by view models such as CustomLoggingReportViewModel.
 */
package cat.gencat.justicia.rs.utils.view;

import java.io.Serializable;

public abstract class JusticiaViewModel implements Serializable {

	private static final long serialVersionUID = 1L;

}
