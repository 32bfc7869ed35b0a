/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a folder on disk. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFolder extends IContainer {

	/** Makes the folder; fails if it exists already or its parent does not exist. */
	void create(boolean force, boolean local, IProgressMonitor monitor) throws CoreException;
}
