/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): the codetemplates model's Variable, an EMF object
 * of the package's Variable class keeping its attribute values generically. */
package org.eclipse.xtext.ui.codetemplates.templates.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.xtext.ui.codetemplates.templates.TemplatesPackage;
import org.eclipse.xtext.ui.codetemplates.templates.Variable;

public class VariableImpl extends DynamicEObjectImpl implements Variable {

	public VariableImpl() {
		super(TemplatesPackage.Literals.VARIABLE);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<String> getParameters() {
		return (EList<String>) eGet(TemplatesPackage.Literals.VARIABLE__PARAMETERS);
	}
}
