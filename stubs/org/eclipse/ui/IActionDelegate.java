/* Stand-in for the Eclipse workbench (org.eclipse.ui): the code behind an action declared in plugin.xml. */
package org.eclipse.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public interface IActionDelegate {

	void run(IAction action);

	void selectionChanged(IAction action, ISelection selection);
}
