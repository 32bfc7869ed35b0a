/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): the codetemplates EMF package, reduced to the
 * Variable class (type, parameters) and built in code. */
package org.eclipse.xtext.ui.codetemplates.templates;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.xtext.ui.codetemplates.templates.impl.TemplatesPackageImpl;

public interface TemplatesPackage extends EPackage {

	String eNAME = "templates";

	String eNS_URI = "http://www.eclipse.org/xtext/codetemplate/Templates";

	String eNS_PREFIX = "templates";

	TemplatesPackage eINSTANCE = TemplatesPackageImpl.init();

	EClass getVariable();

	EAttribute getVariable_Type();

	EAttribute getVariable_Parameters();

	interface Literals {

		EClass VARIABLE = eINSTANCE.getVariable();

		EAttribute VARIABLE__TYPE = eINSTANCE.getVariable_Type();

		EAttribute VARIABLE__PARAMETERS = eINSTANCE.getVariable_Parameters();
	}
}
