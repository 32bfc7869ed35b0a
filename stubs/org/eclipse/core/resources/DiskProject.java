/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): IProject over a sub-folder of the
 * workspace root folder; natures are kept in the workspace's memory. */
package org.eclipse.core.resources;

import java.util.Arrays;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Natures are kept in memory only; unlike Eclipse, a project that does not exist gives no natures
 * instead of a CoreException.
 */
final class DiskProject extends DiskContainer implements IProject {

	DiskProject(DiskWorkspace workspace, IPath path) {
		super(workspace, path);
	}

	@Override
	public int getType() {
		return PROJECT;
	}

	@Override
	public IProjectDescription getDescription() {
		return new Description(workspace.natures.getOrDefault(getName(), new String[0]));
	}

	@Override
	public void setDescription(IProjectDescription description, IProgressMonitor monitor) {
		workspace.natures.put(getName(), description.getNatureIds());
	}

	@Override
	public boolean hasNature(String natureId) {
		return Arrays.asList(getDescription().getNatureIds()).contains(natureId);
	}

	private static final class Description implements IProjectDescription {
		private String[] natures;

		Description(String[] natures) {
			this.natures = natures.clone();
		}

		@Override
		public String[] getNatureIds() {
			return natures.clone();
		}

		@Override
		public void setNatureIds(String[] natures) {
			this.natures = natures.clone();
		}
	}
}
