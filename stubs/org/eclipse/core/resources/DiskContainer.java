/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): common part of folder, project
 * and root, a directory on disk. */
package org.eclipse.core.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPath;

abstract class DiskContainer extends DiskResource implements IContainer {

	DiskContainer(DiskWorkspace workspace, IPath path) {
		super(workspace, path);
	}

	@Override
	public boolean exists() {
		return file().isDirectory();
	}

	/** The existing member at this relative path, or null (the root's members are folders only). */
	@Override
	public IResource findMember(String memberPath) {
		IPath fullPath = path.append(memberPath);
		File file = workspace.file(fullPath);
		boolean member = fullPath.segmentCount() > 1 ? file.exists() : file.isDirectory();
		return member ? workspace.handle(fullPath, file.isDirectory()) : null;
	}

	@Override
	public IFile getFile(IPath relativePath) {
		return new DiskFile(workspace, path.append(relativePath));
	}

	/** The members on disk, by name; the root's members are its sub-folders (the projects). */
	List<DiskResource> members() {
		List<DiskResource> members = new ArrayList<>();
		File[] files = file().listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (path.segmentCount() > 0 || file.isDirectory()) {
					members.add(workspace.handle(path.append(file.getName()), file.isDirectory()));
				}
			}
		}
		return members;
	}
}
