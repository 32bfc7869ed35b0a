/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a resource holding others
 * (folder, project, workspace root). */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IContainer extends IResource {

	/** The existing member at this relative path, or null. */
	IResource findMember(String path);

	/** Handle of the file at this path relative to the container (it need not exist). */
	IFile getFile(IPath path);
}
