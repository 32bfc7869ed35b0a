/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): what IResource.accept hands to
 * an IResourceProxyVisitor. */
package org.eclipse.core.resources;

public interface IResourceProxy {

	String getName();

	int getType();

	IResource requestResource();
}
