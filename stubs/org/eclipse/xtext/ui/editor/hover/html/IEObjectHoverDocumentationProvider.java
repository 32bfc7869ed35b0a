/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): IEObjectHoverDocumentationProvider, the
 * documentation part of a model element's hover. */
package org.eclipse.xtext.ui.editor.hover.html;

import org.eclipse.emf.ecore.EObject;

public interface IEObjectHoverDocumentationProvider {

	String getDocumentation(EObject o);
}
