/* Stand-in for the Eclipse workbench (org.eclipse.ui): where a part lives (page, window, shell) and
 * its selection provider. */
package org.eclipse.ui;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchPartSite {

	/** The id the part is registered with (editor or view id). */
	String getId();

	IWorkbenchPage getPage();

	Shell getShell();

	ISelectionProvider getSelectionProvider();

	void setSelectionProvider(ISelectionProvider provider);
}
