/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): the codetemplates model's Variable, a template
 * variable ${name:Type(parameters)}. */
package org.eclipse.xtext.ui.codetemplates.templates;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Variable extends EObject {

	EList<String> getParameters();
}
