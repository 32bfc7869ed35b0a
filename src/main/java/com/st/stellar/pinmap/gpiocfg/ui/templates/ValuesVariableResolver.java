/*
 * Resolves "Values" template variables to nothing: the value is empty, there are no proposals, and
 * the variable is marked unambiguous, so the editor inserts it without offering choices. When
 * templates are validated, a Values variable must carry at least one parameter, and an error is
 * reported on its type otherwise. Beyond that check, the parameters do not affect resolution.
 */
package com.st.stellar.pinmap.gpiocfg.ui.templates;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.xtext.ui.codetemplates.templates.TemplatesPackage;
import org.eclipse.xtext.ui.codetemplates.templates.Variable;
import org.eclipse.xtext.ui.codetemplates.ui.resolvers.IInspectableTemplateVariableResolver;
import org.eclipse.xtext.ui.editor.templates.AbstractTemplateVariableResolver;
import org.eclipse.xtext.ui.editor.templates.XtextTemplateContext;
import org.eclipse.xtext.validation.ValidationMessageAcceptor;
import org.eclipse.xtext.xbase.lib.InputOutput;

public class ValuesVariableResolver extends AbstractTemplateVariableResolver implements IInspectableTemplateVariableResolver {
	public ValuesVariableResolver() {
		// Registers under the type name "Values"; the second argument is the description shown for
		// this variable type.
		super("Values", "Add an additional import to the import section, e.g. ${imp:Import(foo.bar.Baz)}");
	}
	/**
	 * Sets the variable to an empty, unambiguous value and returns an empty list whatever the
	 * context is.
	 */
	public List<String> resolveValues(TemplateVariable variable, XtextTemplateContext xtextTemplateContext) {
		variable.setUnambiguous(true);
		variable.setValue("");
		if (xtextTemplateContext instanceof XtextTemplateContext) {
		}
		return new ArrayList<String>();
	}

	@Override
	protected boolean isUnambiguous(TemplateContext context) {
		return true;
	}
	
	@Override
	protected String[] resolveAll(TemplateContext context) {
		// An empty array gives the variable no proposals to choose from.
		return new String[] {};
	}
	@Override
	public boolean canHaveParameters() {
		return true;
	}
	@Override
	public boolean hasMandatoryParameters() {
		return true;
	}
	/**
	 * An empty parameter list is rejected with an error placed on the variable's type, at no
	 * particular list index.
	 */
	@Override
	public void validateParameters(Variable variable, ValidationMessageAcceptor validationMessageAcceptor) {
		if (variable.getParameters().isEmpty()) {
			validationMessageAcceptor.acceptError(this.getType() + "-variables have mandatory parameters.", variable, 
				TemplatesPackage.Literals.VARIABLE__TYPE, ValidationMessageAcceptor.INSIGNIFICANT_INDEX, null, new String[] {});
		} else {
			EList<String> parameters = variable.getParameters();
			// A non-empty list is accepted as it is; each parameter is only echoed to standard
			// output.
			for (int i = 0; (i < parameters.size()); i++) {
				final String param = parameters.get(i);
				InputOutput.<String>println(param);
			}
		}
	}
}
