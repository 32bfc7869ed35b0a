/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): the natures of a project. */
package org.eclipse.core.resources;

public interface IProjectDescription {

	String[] getNatureIds();

	void setNatureIds(String[] natures);
}
