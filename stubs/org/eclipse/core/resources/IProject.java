/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a project, i.e. a sub-folder of
 * the workspace root folder. Its natures are kept in memory. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IProject extends IContainer {

	/** A copy of the project's description. */
	IProjectDescription getDescription() throws CoreException;

	void setDescription(IProjectDescription description, IProgressMonitor monitor) throws CoreException;

	boolean hasNature(String natureId) throws CoreException;
}
