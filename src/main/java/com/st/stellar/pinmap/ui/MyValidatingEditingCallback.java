/*
 * Editor callback that keeps the inherited validating behavior, except that nothing runs after a
 * save.
 */
package com.st.stellar.pinmap.ui;

import org.eclipse.xtext.ui.editor.XtextEditor;
import org.eclipse.xtext.ui.editor.validation.ValidatingEditorCallback;

public class MyValidatingEditingCallback extends ValidatingEditorCallback {
	
	@Override
	public void afterSave(XtextEditor editor) {
		// No need to validate afterSave
	}
}
