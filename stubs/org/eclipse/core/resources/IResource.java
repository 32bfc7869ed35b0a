/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a file, folder, project or the
 * workspace root, backed by the file system (see ResourcesPlugin). */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IResource {

	int NONE = 0;

	int FILE = 0x1;
	int FOLDER = 0x2;
	int PROJECT = 0x4;
	int ROOT = 0x8;

	int DEPTH_ZERO = 0;
	int DEPTH_ONE = 1;
	int DEPTH_INFINITE = 2;

	String getName();

	int getType();

	IContainer getParent();

	/** The project holding this resource (the project itself for a project, null for the root). */
	IProject getProject();

	/** Workspace path, e.g. "/project/folder/file.gpio". */
	IPath getFullPath();

	/** Absolute file-system path. */
	IPath getLocation();

	/** Path below the project, e.g. "folder/file.gpio". */
	IPath getProjectRelativePath();

	boolean exists();

	boolean isAccessible();

	/** Nothing to do: resources are the files on disk. */
	void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;

	IMarker createMarker(String type) throws CoreException;

	/**
	 * Markers of the given type (null: any type) on this resource and, up to depth, below it. Marker
	 * types have no hierarchy here: includeSubtypes matches the type itself only.
	 */
	IMarker[] findMarkers(String type, boolean includeSubtypes, int depth) throws CoreException;

	/** Visits this resource and, while the visitor answers true, the members below it. */
	void accept(IResourceProxyVisitor visitor, int memberFlags) throws CoreException;
}
