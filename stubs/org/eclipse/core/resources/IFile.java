/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a file on disk. */
package org.eclipse.core.resources;

import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFile extends IResource {

	InputStream getContents() throws CoreException;

	/** Writes a new file; fails if it exists already or its parent folder does not exist. */
	void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException;

	/** Replaces the content of the existing file. */
	void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor)
			throws CoreException;
}
