/* Stand-in for the Eclipse workbench (org.eclipse.ui): an open editor of a page. */
package org.eclipse.ui;

public interface IEditorReference {

	/** The editor (always instantiated here, so restore does not matter). */
	IEditorPart getEditor(boolean restore);

	String getId();
}
