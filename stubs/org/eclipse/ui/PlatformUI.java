/* Stand-in for the Eclipse workbench (org.eclipse.ui.PlatformUI): answers the workbench the host
 * started with org.eclipse.ui.internal.Workbench.start. */
package org.eclipse.ui;

import org.eclipse.ui.internal.Workbench;

public final class PlatformUI {

	private PlatformUI() {
	}

	public static IWorkbench getWorkbench() {
		Workbench workbench = Workbench.getInstance();
		if (workbench == null) {
			throw new IllegalStateException("Workbench has not been created yet.");
		}
		return workbench;
	}

	public static boolean isWorkbenchRunning() {
		return Workbench.getInstance() != null;
	}
}
