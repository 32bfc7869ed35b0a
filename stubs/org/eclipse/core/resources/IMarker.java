/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a marker on a resource, kept in
 * memory. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

public interface IMarker {

	String PROBLEM = "org.eclipse.core.resources.problemmarker";

	String SEVERITY = "severity";
	String MESSAGE = "message";
	String LINE_NUMBER = "lineNumber";

	int SEVERITY_INFO = 0;
	int SEVERITY_WARNING = 1;
	int SEVERITY_ERROR = 2;

	String getType() throws CoreException;

	IResource getResource();

	Object getAttribute(String attributeName) throws CoreException;

	/** The attribute if it is an Integer, else defaultValue. */
	int getAttribute(String attributeName, int defaultValue);

	/** The attribute if it is a String, else defaultValue. */
	String getAttribute(String attributeName, String defaultValue);

	void setAttribute(String attributeName, int value) throws CoreException;

	/** A null value removes the attribute. */
	void setAttribute(String attributeName, Object value) throws CoreException;

	void delete() throws CoreException;

	boolean exists();
}
