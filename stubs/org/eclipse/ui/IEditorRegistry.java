/* Stand-in for the Eclipse workbench (org.eclipse.ui): the editors registered in the plugin.xml
 * files on the class path (extension point org.eclipse.ui.editors). */
package org.eclipse.ui;

public interface IEditorRegistry {

	/**
	 * The editor registered for the extension of the file name (a name or a path; the one marked
	 * default="true" first), or null.
	 */
	IEditorDescriptor getDefaultEditor(String fileName);
}
