/* Stand-in for the Eclipse workbench (org.eclipse.ui): the site of an editor, with its action bars. */
package org.eclipse.ui;

public interface IEditorSite extends IWorkbenchPartSite {

	/** Its tool bar holds the editor's actions contributed in org.eclipse.ui.editorActions. */
	IActionBars getActionBars();
}
