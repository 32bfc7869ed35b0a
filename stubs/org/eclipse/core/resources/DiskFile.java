/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): IFile over a file on disk. */
package org.eclipse.core.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Unlike Eclipse, force and keepHistory are ignored: create fails on any file already on disk even
 * with force set, and setContents keeps no local history.
 */
final class DiskFile extends DiskResource implements IFile {

	DiskFile(DiskWorkspace workspace, IPath path) {
		super(workspace, path);
	}

	@Override
	public int getType() {
		return FILE;
	}

	@Override
	public boolean exists() {
		return file().isFile();
	}

	@Override
	public InputStream getContents() throws CoreException {
		try {
			return Files.newInputStream(file().toPath());
		} catch (IOException e) {
			throw DiskWorkspace.error("Cannot read '" + path + "'.", e);
		}
	}

	@Override
	public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException {
		File file = file();
		if (file.exists()) {
			throw DiskWorkspace.error("Resource '" + path + "' already exists.", null);
		}
		if (!file.getParentFile().isDirectory()) {
			throw DiskWorkspace.error("Parent of '" + path + "' does not exist.", null);
		}
		write(source);
	}

	@Override
	public void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor)
			throws CoreException {
		if (!exists()) {
			throw DiskWorkspace.error("Resource '" + path + "' does not exist.", null);
		}
		write(source);
	}

	private void write(InputStream source) throws CoreException {
		try (InputStream in = source) {
			Files.copy(in, file().toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw DiskWorkspace.error("Cannot write '" + path + "'.", e);
		}
	}
}
