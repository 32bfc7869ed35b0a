/* Stand-in for the Eclipse workspace (org.eclipse.core.resources.ResourcesPlugin): answers the
 * workspace over the root folder the host set with setWorkspaceRoot. */
package org.eclipse.core.resources;

import java.io.File;

public final class ResourcesPlugin {

	public static final String PI_RESOURCES = "org.eclipse.core.resources";

	private static DiskWorkspace workspace;

	private ResourcesPlugin() {
	}

	public static IWorkspace getWorkspace() {
		if (workspace == null) {
			throw new IllegalStateException("Workspace is closed.");
		}
		return workspace;
	}

	/**
	 * Stand-in only (the host's part): makes the workspace the given folder. Each sub-folder is a
	 * project and is registered in EMF's platform resource map, so platform:/resource/project/...
	 * URIs resolve to it. Markers and natures start empty.
	 */
	public static IWorkspace setWorkspaceRoot(File rootFolder) {
		workspace = new DiskWorkspace(rootFolder);
		return workspace;
	}
}
