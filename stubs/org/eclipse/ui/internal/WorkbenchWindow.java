/* Stand-in for the Eclipse workbench (org.eclipse.ui.internal.WorkbenchWindow): one open Shell with
 * one page. */
package org.eclipse.ui.internal;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

final class WorkbenchWindow implements IWorkbenchWindow {

	private final Workbench workbench;
	private final Shell shell;
	private final WorkbenchPage page;

	WorkbenchWindow(Workbench workbench) {
		this.workbench = workbench;
		shell = new Shell(workbench.getDisplay());
		shell.setText("Workbench");
		shell.setLayout(new FillLayout());
		// The size and title are fixed here, whereas the Eclipse workbench restores a window's
		// bounds from its saved state.
		shell.setSize(1024, 768);
		page = new WorkbenchPage(this);
		shell.open();
	}

	Workbench getWorkbench() {
		return workbench;
	}

	@Override
	public IWorkbenchPage getActivePage() {
		return page;
	}

	@Override
	public Shell getShell() {
		return shell;
	}

	void close() {
		page.closeAll();
		shell.dispose();
	}
}
