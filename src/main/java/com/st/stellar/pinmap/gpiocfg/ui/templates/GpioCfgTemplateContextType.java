/*
 * Template context type whose Guice-injected setter adds the Values variable resolver to the
 * resolvers this context offers.
 */
package com.st.stellar.pinmap.gpiocfg.ui.templates;

import com.google.inject.Inject;

import org.eclipse.xtext.ui.editor.templates.XtextTemplateContextType;

public class GpioCfgTemplateContextType extends XtextTemplateContextType {
	@Inject
	public void setValuesResolver(ValuesVariableResolver resolver) {
		addResolver(resolver);
	}
}
