/* Stand-in for the Eclipse 4 workbench (org.eclipse.e4.ui.workbench.modeling.EModelService): finds
 * elements of the e4 application model. */
package org.eclipse.e4.ui.workbench.modeling;

import org.eclipse.e4.ui.model.application.ui.MUIElement;

public interface EModelService {

	/** The element with that element id: searchRoot itself or one it contains; null if none. */
	MUIElement find(String id, MUIElement searchRoot);
}
