/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): CompoundXtextEditorCallback, which passes each
 * call on to every IXtextEditorCallback bound in the injector, named bindings included. */
package org.eclipse.xtext.ui.editor;

import java.util.ArrayList;
import java.util.List;

import com.google.inject.Binding;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.TypeLiteral;

/**
 * Exceptions from the injector or from any callback propagate here, whereas Xtext's class logs
 * each one and goes on with the remaining callbacks.
 */
public class CompoundXtextEditorCallback implements IXtextEditorCallback {

	private final List<IXtextEditorCallback> callbacks = new ArrayList<IXtextEditorCallback>();

	@Inject
	public CompoundXtextEditorCallback(Injector injector) {
		for (Binding<IXtextEditorCallback> binding : injector.findBindingsByType(TypeLiteral.get(IXtextEditorCallback.class))) {
			callbacks.add(binding.getProvider().get());
		}
	}

	@Override
	public void afterCreatePartControl(XtextEditor editor) {
		for (IXtextEditorCallback callback : callbacks) {
			callback.afterCreatePartControl(editor);
		}
	}

	@Override
	public void afterSave(XtextEditor editor) {
		for (IXtextEditorCallback callback : callbacks) {
			callback.afterSave(editor);
		}
	}

	@Override
	public void beforeDispose(XtextEditor editor) {
		for (IXtextEditorCallback callback : callbacks) {
			callback.beforeDispose(editor);
		}
	}
}
