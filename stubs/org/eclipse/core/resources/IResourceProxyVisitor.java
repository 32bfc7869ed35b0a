/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): visitor of IResource.accept. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

public interface IResourceProxyVisitor {

	/** Answers whether the members of the visited resource are to be visited too. */
	boolean visit(IResourceProxy proxy) throws CoreException;
}
