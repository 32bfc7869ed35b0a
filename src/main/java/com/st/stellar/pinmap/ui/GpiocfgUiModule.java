/*
 * Guice module that tells the Xtext editor which gpiocfg classes to use for its UI services. Xtext
 * scans the module for methods named bind* and configure*. Each bind method returns the class
 * Guice creates wherever the matching interface or base class is injected.
 * configureNoValidationAfterSave instead adds a binding directly through the Binder it is given.
 */
package com.st.stellar.pinmap.ui;

import com.google.inject.Binder;
import com.google.inject.binder.ScopedBindingBuilder;
import com.google.inject.name.Names;
import com.st.stellar.pinmap.gpiocfg.ui.autoedit.GpioCfgEditStrategyProvider;
import com.st.stellar.pinmap.gpiocfg.ui.hover.GpioCfgDispatchingEObjectTextHover;
import com.st.stellar.pinmap.gpiocfg.ui.hover.GpioCfgDocumentationProvider;
import com.st.stellar.pinmap.gpiocfg.ui.hover.GpioCfgHoverProvider;
import com.st.stellar.pinmap.gpiocfg.ui.templates.GpioCfgTemplateContextType;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtend.lib.annotations.FinalFieldsConstructor;
import org.eclipse.xtext.ui.editor.IXtextEditorCallback;
import org.eclipse.xtext.ui.editor.autoedit.AbstractEditStrategyProvider;
import org.eclipse.xtext.ui.editor.hover.IEObjectHover;
import org.eclipse.xtext.ui.editor.hover.IEObjectHoverProvider;
import org.eclipse.xtext.ui.editor.hover.html.IEObjectHoverDocumentationProvider;
import org.eclipse.xtext.ui.editor.templates.XtextTemplateContextType;

/**
 * Use this class to register components to be used within the Eclipse IDE.
 */
@FinalFieldsConstructor
@SuppressWarnings("all")
public class GpiocfgUiModule extends com.st.stellar.pinmap.gpiocfg.ui.AbstractGpiocfgUiModule {
  /**
   * Hover documentation text for model elements comes from this class wherever the editor asks for
   * an IEObjectHoverDocumentationProvider.
   */
  public Class<? extends IEObjectHoverDocumentationProvider> bindIEObjectHoverDocumentationProvider() {
    return GpioCfgDocumentationProvider.class;
  }
  
  /**
   * Auto-edit behavior while typing in the editor is supplied by this provider.
   */
  public Class<? extends AbstractEditStrategyProvider> bindAbstractEditStrategyProvider() {
    return GpioCfgEditStrategyProvider.class;
  }
  
  public Class<? extends IEObjectHover> bindIEObjectHover() {
    return GpioCfgDispatchingEObjectTextHover.class;
  }
  
  /**
   * The dispatching hover hands pins, fields and keywords to this provider.
   */
  public Class<? extends IEObjectHoverProvider> bindIEObjectHoverProvider() {
    return GpioCfgHoverProvider.class;
  }
  
  /**
   * Template contexts of this editor hold the Values variable resolver.
   */
  public Class<? extends XtextTemplateContextType> bindXtextTemplateContextType() {
    return GpioCfgTemplateContextType.class;
  }
  
  // Registers an extra named editor callback that skips validation after save
  public ScopedBindingBuilder configureNoValidationAfterSave(final Binder binder) {
    // Naming the binding keeps it apart from unnamed IXtextEditorCallback bindings, so Guice
    // injects it only where that exact name is requested; the returned builder lets a caller
    // attach a scope.
    return binder.bind(IXtextEditorCallback.class).annotatedWith(Names.named("noValidationAfterSave")).to(MyValidatingEditingCallback.class);
  }
  
  /**
   * The plugin is required by the superclass constructor and is passed through unchanged.
   */
  public GpiocfgUiModule(final AbstractUIPlugin plugin) {
    super(plugin);
  }
}
