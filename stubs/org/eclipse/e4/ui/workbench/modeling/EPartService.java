/* Stand-in for the Eclipse 4 workbench (org.eclipse.e4.ui.workbench.modeling.EPartService): the
 * parts of the e4 application model. */
package org.eclipse.e4.ui.workbench.modeling;

import java.util.Collection;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public interface EPartService {

	Collection<MPart> getParts();
}
