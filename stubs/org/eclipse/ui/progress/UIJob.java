/* Stand-in for the Eclipse workbench (org.eclipse.ui.progress.UIJob): a job that runs
 * runInUIThread on the SWT Display (the workbench's, else the default one), after the given delay. */
package org.eclipse.ui.progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Unlike in Eclipse, this is not a Job, so the job manager never sees it.
 */
public abstract class UIJob {

	private final String name;

	public UIJob(String name) {
		this.name = name;
	}

	public abstract IStatus runInUIThread(IProgressMonitor monitor);

	public String getName() {
		return name;
	}

	public Display getDisplay() {
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : Display.getDefault();
	}

	public final void schedule() {
		schedule(0);
	}

	/** Posts the job to the Display; it runs when the display loop gets to it, delay ms later. */
	public final void schedule(long delay) {
		Display display = getDisplay();
		Runnable run = () -> runInUIThread(new NullProgressMonitor());
		if (delay <= 0) {
			display.asyncExec(run);
		} else {
			display.asyncExec(() -> display.timerExec((int) delay, run));
		}
	}
}
