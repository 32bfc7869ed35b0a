/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): IInspectableTemplateVariableResolver, a template
 * variable resolver that says whether its variables take parameters and checks them. */
package org.eclipse.xtext.ui.codetemplates.ui.resolvers;

import org.eclipse.xtext.ui.codetemplates.templates.Variable;
import org.eclipse.xtext.validation.ValidationMessageAcceptor;

public interface IInspectableTemplateVariableResolver {

	String getType();

	boolean canHaveParameters();

	boolean hasMandatoryParameters();

	void validateParameters(Variable variable, ValidationMessageAcceptor validationMessageAcceptor);
}
