/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): the root of the workspace; its
 * getFile(IPath) takes a full path such as "/project/a/b.gpio". */
package org.eclipse.core.resources;

public interface IWorkspaceRoot extends IContainer {

	/** Handle of the project of that name (it need not exist). */
	IProject getProject(String name);
}
