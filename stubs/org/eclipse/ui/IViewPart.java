/* Stand-in for the Eclipse workbench (org.eclipse.ui): a view. */
package org.eclipse.ui;

public interface IViewPart extends IWorkbenchPart {

	void init(IViewSite site) throws PartInitException;
}
