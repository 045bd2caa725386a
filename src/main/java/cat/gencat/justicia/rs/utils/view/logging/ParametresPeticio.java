/*
 * Adds no fields; it only extends JusticiaViewModel and sets serialVersionUID.
 */
package cat.gencat.justicia.rs.utils.view.logging;

import cat.gencat.justicia.rs.utils.view.JusticiaViewModel;

public class ParametresPeticio extends JusticiaViewModel {

	private static final long serialVersionUID = 1L;

}
