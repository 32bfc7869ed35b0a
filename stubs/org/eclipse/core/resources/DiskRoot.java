/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): IWorkspaceRoot over the
 * workspace's root folder. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.Path;

final class DiskRoot extends DiskContainer implements IWorkspaceRoot {

	DiskRoot(DiskWorkspace workspace) {
		super(workspace, Path.ROOT);
	}

	@Override
	public int getType() {
		return ROOT;
	}

	@Override
	public IProject getProject(String name) {
		return workspace.project(name);
	}
}
