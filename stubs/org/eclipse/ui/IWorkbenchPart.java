/* Stand-in for the Eclipse workbench (org.eclipse.ui): an editor or view. */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Composite;

public interface IWorkbenchPart {

	IWorkbenchPartSite getSite();

	void createPartControl(Composite parent);

	void setFocus();

	void dispose();
}
