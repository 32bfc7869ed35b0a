/* Stand-in for the Eclipse workbench (org.eclipse.ui): a workbench window with one page. */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {

	IWorkbenchPage getActivePage();

	Shell getShell();
}
