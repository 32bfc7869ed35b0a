/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): common part of the resource
 * handles, a full workspace path over the workspace's root folder. */
package org.eclipse.core.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

abstract class DiskResource implements IResource {

	final DiskWorkspace workspace;
	final IPath path;

	DiskResource(DiskWorkspace workspace, IPath path) {
		this.workspace = workspace;
		this.path = path.makeAbsolute();
	}

	File file() {
		return workspace.file(path);
	}

	@Override
	public String getName() {
		return path.segmentCount() == 0 ? "" : path.lastSegment();
	}

	@Override
	public IContainer getParent() {
		if (path.segmentCount() == 0) {
			return null;
		}
		return (IContainer) workspace.handle(path.removeLastSegments(1), true);
	}

	@Override
	public IProject getProject() {
		return path.segmentCount() == 0 ? null : workspace.project(path.segment(0));
	}

	@Override
	public IPath getFullPath() {
		return path;
	}

	@Override
	public IPath getLocation() {
		return Path.fromOSString(file().getPath());
	}

	@Override
	public IPath getProjectRelativePath() {
		return path.removeFirstSegments(1);
	}

	/**
	 * Unlike Eclipse, projects are never closed here, so a project is accessible whenever its
	 * folder exists.
	 */
	@Override
	public boolean isAccessible() {
		return exists();
	}

	@Override
	public void refreshLocal(int depth, IProgressMonitor monitor) {
	}

	@Override
	public IMarker createMarker(String type) throws CoreException {
		if (!exists()) {
			throw DiskWorkspace.error("Resource '" + path + "' does not exist.", null);
		}
		MemoryMarker marker = new MemoryMarker(this, type);
		workspace.markers.add(marker);
		return marker;
	}

	@Override
	public IMarker[] findMarkers(String type, boolean includeSubtypes, int depth) {
		List<IMarker> found = new ArrayList<>();
		for (MemoryMarker marker : workspace.markers) {
			IPath markerPath = marker.getResource().getFullPath();
			int below = markerPath.segmentCount() - path.segmentCount();
			boolean inDepth = depth == DEPTH_INFINITE || below <= depth;
			if ((type == null || type.equals(marker.type)) && path.isPrefixOf(markerPath) && inDepth) {
				found.add(marker);
			}
		}
		return found.toArray(new IMarker[0]);
	}

	/**
	 * memberFlags is ignored, and unlike Eclipse a resource that does not exist is still visited
	 * instead of failing with a CoreException.
	 */
	@Override
	public void accept(IResourceProxyVisitor visitor, int memberFlags) throws CoreException {
		IResourceProxy proxy = new IResourceProxy() {
			@Override
			public String getName() {
				return DiskResource.this.getName();
			}

			@Override
			public int getType() {
				return DiskResource.this.getType();
			}

			@Override
			public IResource requestResource() {
				return DiskResource.this;
			}
		};
		if (visitor.visit(proxy) && this instanceof DiskContainer container) {
			for (DiskResource member : container.members()) {
				member.accept(visitor, memberFlags);
			}
		}
	}

	@Override
	public boolean equals(Object other) {
		return other != null && other.getClass() == getClass() && ((DiskResource) other).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	/** As in Eclipse: a type letter and the full path, e.g. "L/project/a.gpio". */
	@Override
	public String toString() {
		String letter = switch (getType()) {
			case FILE -> "L";
			case FOLDER -> "F";
			case PROJECT -> "P";
			default -> "R";
		};
		return letter + path;
	}
}
