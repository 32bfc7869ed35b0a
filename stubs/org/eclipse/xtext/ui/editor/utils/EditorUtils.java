/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): EditorUtils, finds the active Xtext editor. */
package org.eclipse.xtext.ui.editor.utils;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.xtext.ui.editor.XtextEditor;

public class EditorUtils {

	/** The active editor of the active page if it is an XtextEditor, else null. */
	public static XtextEditor getActiveXtextEditor() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			return null;
		}
		IWorkbenchPage page = window.getActivePage();
		if (page == null) {
			return null;
		}
		IEditorPart editor = page.getActiveEditor();
		// Unlike Xtext, no adapter lookup for wrapping editors.
		return editor instanceof XtextEditor ? (XtextEditor) editor : null;
	}
}
