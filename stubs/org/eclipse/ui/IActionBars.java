/* Stand-in for the Eclipse workbench (org.eclipse.ui): an editor's action bars. */
package org.eclipse.ui;

import org.eclipse.jface.action.IToolBarManager;

public interface IActionBars {

	IToolBarManager getToolBarManager();
}
