/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a folder on disk whose
 * sub-folders are the projects. */
package org.eclipse.core.resources;

public interface IWorkspace {

	IWorkspaceRoot getRoot();
}
