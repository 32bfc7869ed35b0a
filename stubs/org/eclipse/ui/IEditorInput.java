/* Stand-in for the Eclipse workbench (org.eclipse.ui): what an editor edits. */
package org.eclipse.ui;

import org.eclipse.core.runtime.IAdaptable;

public interface IEditorInput extends IAdaptable {

	String getName();
}
