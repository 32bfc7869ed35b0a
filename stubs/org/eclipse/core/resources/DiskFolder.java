/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): IFolder over a directory on
 * disk. */
package org.eclipse.core.resources;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Unlike Eclipse, create ignores force, so any folder already on disk fails.
 */
final class DiskFolder extends DiskContainer implements IFolder {

	DiskFolder(DiskWorkspace workspace, IPath path) {
		super(workspace, path);
	}

	@Override
	public int getType() {
		return FOLDER;
	}

	@Override
	public void create(boolean force, boolean local, IProgressMonitor monitor) throws CoreException {
		File folder = file();
		if (folder.exists()) {
			throw DiskWorkspace.error("Resource '" + path + "' already exists.", null);
		}
		if (!folder.mkdir()) {
			throw DiskWorkspace.error("Cannot create '" + path + "'.", null);
		}
	}
}
