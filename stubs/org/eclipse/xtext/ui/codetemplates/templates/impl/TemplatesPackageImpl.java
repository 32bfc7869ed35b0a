/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): the codetemplates EMF package built in code (class
 * Variable with the attribute type and the many-valued parameters), registered under its namespace URI. */
package org.eclipse.xtext.ui.codetemplates.templates.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.xtext.ui.codetemplates.templates.TemplatesFactory;
import org.eclipse.xtext.ui.codetemplates.templates.TemplatesPackage;
import org.eclipse.xtext.ui.codetemplates.templates.Variable;

public class TemplatesPackageImpl extends EPackageImpl implements TemplatesPackage {

	private EClass variable;

	private TemplatesPackageImpl() {
		super(eNS_URI, new TemplatesFactoryImpl());
	}

	public static TemplatesPackage init() {
		TemplatesPackageImpl thePackage = new TemplatesPackageImpl();
		thePackage.setName(eNAME);
		thePackage.setNsPrefix(eNS_PREFIX);
		// Only the Variable class, with type and parameters, is built here, whereas Xtext's
		// generated package defines the whole code-template model.
		thePackage.variable = EcoreFactory.eINSTANCE.createEClass();
		thePackage.variable.setName("Variable");
		thePackage.variable.setInstanceClass(Variable.class);
		thePackage.variable.getEStructuralFeatures().add(attribute("type", false));
		thePackage.variable.getEStructuralFeatures().add(attribute("parameters", true));
		thePackage.getEClassifiers().add(thePackage.variable);
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
		return thePackage;
	}

	private static EAttribute attribute(String name, boolean many) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(EcorePackage.Literals.ESTRING);
		attribute.setUpperBound(many ? -1 : 1);
		return attribute;
	}

	@Override
	public EClass getVariable() {
		return variable;
	}

	@Override
	public EAttribute getVariable_Type() {
		return (EAttribute) variable.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getVariable_Parameters() {
		return (EAttribute) variable.getEStructuralFeatures().get(1);
	}

	static class TemplatesFactoryImpl extends EFactoryImpl implements TemplatesFactory {

		@Override
		public EObject create(EClass eClass) {
			// Every EClass yields a Variable here, whereas a generated EMF factory throws
			// IllegalArgumentException for a class it does not know.
			return createVariable();
		}

		@Override
		public Variable createVariable() {
			return new VariableImpl();
		}
	}
}
