/* Stand-in for the Eclipse workbench (org.eclipse.ui.part): a part that can select and reveal
 * elements (e.g. a navigator). */
package org.eclipse.ui.part;

import org.eclipse.jface.viewers.ISelection;

public interface ISetSelectionTarget {

	void selectReveal(ISelection selection);
}
