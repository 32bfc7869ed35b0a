/* Stand-in for the Eclipse workbench (org.eclipse.ui): the code behind an editor action (org.eclipse.ui.editorActions),
 * told the editor it acts on. */
package org.eclipse.ui;

import org.eclipse.jface.action.IAction;

public interface IEditorActionDelegate extends IActionDelegate {

	void setActiveEditor(IAction action, IEditorPart targetEditor);
}
