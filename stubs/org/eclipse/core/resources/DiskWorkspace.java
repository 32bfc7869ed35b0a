/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): the workspace over a root folder
 * on disk; it also keeps the markers and project natures in memory. */
package org.eclipse.core.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

final class DiskWorkspace implements IWorkspace {

	final File rootFolder;
	final List<MemoryMarker> markers = new ArrayList<>();
	final Map<String, String[]> natures = new HashMap<>();
	private final DiskRoot root;

	DiskWorkspace(File rootFolder) {
		this.rootFolder = rootFolder.getAbsoluteFile();
		this.root = new DiskRoot(this);
		File[] children = this.rootFolder.listFiles(File::isDirectory);
		if (children != null) {
			for (File child : children) {
				project(child.getName());
			}
		}
	}

	@Override
	public IWorkspaceRoot getRoot() {
		return root;
	}

	File file(IPath fullPath) {
		return new File(rootFolder, fullPath.makeRelative().toOSString());
	}

	/** The project handle; the project's folder is registered for platform:/resource URIs. */
	DiskProject project(String name) {
		File folder = new File(rootFolder, name);
		// Eclipse's own workspace fills no such map; EMF there resolves platform:/resource URIs
		// through the workspace itself.
		EcorePlugin.getPlatformResourceMap().put(name, URI.createFileURI(folder.getPath() + File.separator));
		return new DiskProject(this, Path.ROOT.append(name));
	}

	/** The handle of the resource at a full path, of the kind the disk holds there. */
	DiskResource handle(IPath fullPath, boolean directory) {
		if (fullPath.segmentCount() == 0) {
			return root;
		}
		if (fullPath.segmentCount() == 1) {
			return project(fullPath.segment(0));
		}
		return directory ? new DiskFolder(this, fullPath) : new DiskFile(this, fullPath);
	}

	static CoreException error(String message, Throwable cause) {
		return new CoreException(new Status(IStatus.ERROR, ResourcesPlugin.PI_RESOURCES, message, cause));
	}
}
