/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): IXtextEditorCallback, told by the XtextEditor
 * once its controls are made, after a save and before the editor is disposed. */
package org.eclipse.xtext.ui.editor;

public interface IXtextEditorCallback {

	void afterCreatePartControl(XtextEditor editor);

	void afterSave(XtextEditor editor);

	void beforeDispose(XtextEditor editor);
}
