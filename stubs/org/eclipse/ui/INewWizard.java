/* Stand-in for the Eclipse workbench (org.eclipse.ui): a wizard of File > New. */
package org.eclipse.ui;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;

public interface INewWizard extends IWizard {

	void init(IWorkbench workbench, IStructuredSelection selection);
}
