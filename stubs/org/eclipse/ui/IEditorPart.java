/* Stand-in for the Eclipse workbench (org.eclipse.ui): an editor. */
package org.eclipse.ui;

public interface IEditorPart extends IWorkbenchPart {

	void init(IEditorSite site, IEditorInput input) throws PartInitException;

	IEditorInput getEditorInput();

	IEditorSite getEditorSite();
}
