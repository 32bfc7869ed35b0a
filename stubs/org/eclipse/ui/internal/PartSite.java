/* Stand-in for the Eclipse workbench (org.eclipse.ui.internal.PartSite): the site of an editor or
 * view: its id, page, shell, selection provider and action bars (a real JFace tool bar
 * manager). */
package org.eclipse.ui.internal;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;

final class PartSite implements IEditorSite, IViewSite {

	private final String id;
	private final WorkbenchPage page;
	private final IActionBars actionBars;
	private ISelectionProvider selectionProvider;

	PartSite(String id, WorkbenchPage page, IToolBarManager toolBar) {
		this.id = id;
		this.page = page;
		this.actionBars = new IActionBars() {
			@Override
			public IToolBarManager getToolBarManager() {
				return toolBar;
			}
		};
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public IWorkbenchPage getPage() {
		return page;
	}

	@Override
	public Shell getShell() {
		return page.getWorkbenchWindow().getShell();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return selectionProvider;
	}

	@Override
	public void setSelectionProvider(ISelectionProvider provider) {
		this.selectionProvider = provider;
	}

	@Override
	public IActionBars getActionBars() {
		return actionBars;
	}
}
