/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): the codetemplates model's factory. */
package org.eclipse.xtext.ui.codetemplates.templates;

import org.eclipse.emf.ecore.EFactory;

public interface TemplatesFactory extends EFactory {

	TemplatesFactory eINSTANCE = (TemplatesFactory) TemplatesPackage.eINSTANCE.getEFactoryInstance();

	Variable createVariable();
}
