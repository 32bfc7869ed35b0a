/* Stand-in for the Eclipse workbench (org.eclipse.ui): a registered editor. */
package org.eclipse.ui;

public interface IEditorDescriptor {

	String getId();
}
