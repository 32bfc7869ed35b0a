/* Stand-in for the Eclipse workbench (org.eclipse.ui): the workbench with its one window. */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Display;

public interface IWorkbench {

	Display getDisplay();

	IWorkbenchWindow getActiveWorkbenchWindow();

	/** Answers images on the class path by path, e.g. "icons/board.png". */
	ISharedImages getSharedImages();

	IEditorRegistry getEditorRegistry();

	/** The service of that type (IHandlerService), or null. */
	<T> T getService(Class<T> api);
}
