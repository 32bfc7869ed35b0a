/* Stand-in for the Eclipse workbench (org.eclipse.ui.actions.WorkspaceModifyOperation): a JFace
 * runnable whose run calls execute. */
package org.eclipse.ui.actions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public abstract class WorkspaceModifyOperation implements IRunnableWithProgress {

	protected WorkspaceModifyOperation() {
	}

	protected abstract void execute(IProgressMonitor monitor)
			throws CoreException, InvocationTargetException, InterruptedException;

	/** Runs execute; a CoreException comes out wrapped in an InvocationTargetException. */
	@Override
	public final void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			// Execute is called directly here; Eclipse runs it as one batched workspace operation.
			execute(monitor == null ? new NullProgressMonitor() : monitor);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}
	}
}
