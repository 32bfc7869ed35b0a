/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): DefaultUiModule, the base of a language's UI
 * module. It binds the plug-in and the defaults of the Xtext UI stand-ins: editor callback, hover, auto-edit
 * strategies and URI editor opener. */
package org.eclipse.xtext.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtext.service.AbstractGenericModule;
import org.eclipse.xtext.ui.editor.IURIEditorOpener;
import org.eclipse.xtext.ui.editor.IXtextEditorCallback;
import org.eclipse.xtext.ui.editor.LanguageSpecificURIEditorOpener;
import org.eclipse.xtext.ui.editor.autoedit.AbstractEditStrategyProvider;
import org.eclipse.xtext.ui.editor.autoedit.DefaultAutoEditStrategyProvider;
import org.eclipse.xtext.ui.editor.hover.DispatchingEObjectTextHover;
import org.eclipse.xtext.ui.editor.hover.IEObjectHover;
import org.eclipse.xtext.ui.editor.hover.IEObjectHoverProvider;
import org.eclipse.xtext.ui.editor.hover.html.DefaultEObjectHoverProvider;
import org.eclipse.xtext.ui.editor.hover.html.DefaultHoverDocumentationProvider;
import org.eclipse.xtext.ui.editor.hover.html.IEObjectHoverDocumentationProvider;
import org.eclipse.xtext.ui.editor.validation.ValidatingEditorCallback;

import com.google.inject.Binder;

/**
 * Only a handful of UI services are bound here, whereas Xtext's DefaultUiModule binds many more.
 */
public class DefaultUiModule extends AbstractGenericModule {

	private final AbstractUIPlugin plugin;

	public DefaultUiModule(AbstractUIPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void configure(Binder binder) {
		super.configure(binder);
		// A null plug-in is simply not bound here; Xtext's module binds it without a check, and
		// Guice rejects a null instance.
		if (plugin != null) {
			binder.bind(AbstractUIPlugin.class).toInstance(plugin);
		}
	}

	public Class<? extends IXtextEditorCallback> bindIXtextEditorCallback() {
		return ValidatingEditorCallback.class;
	}

	public Class<? extends IEObjectHoverProvider> bindIEObjectHoverProvider() {
		return DefaultEObjectHoverProvider.class;
	}

	public Class<? extends IEObjectHoverDocumentationProvider> bindIEObjectHoverDocumentationProvider() {
		return DefaultHoverDocumentationProvider.class;
	}

	public Class<? extends IEObjectHover> bindIEObjectHover() {
		return DispatchingEObjectTextHover.class;
	}

	public Class<? extends AbstractEditStrategyProvider> bindAbstractEditStrategyProvider() {
		return DefaultAutoEditStrategyProvider.class;
	}

	public Class<? extends IURIEditorOpener> bindIURIEditorOpener() {
		return LanguageSpecificURIEditorOpener.class;
	}
}
