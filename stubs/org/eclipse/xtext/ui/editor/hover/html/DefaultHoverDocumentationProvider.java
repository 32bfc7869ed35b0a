/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): DefaultHoverDocumentationProvider, a hover's
 * documentation from the runtime's IEObjectDocumentationProvider (by default the element's comment). */
package org.eclipse.xtext.ui.editor.hover.html;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.documentation.IEObjectDocumentationProvider;

import com.google.inject.Inject;

public class DefaultHoverDocumentationProvider implements IEObjectHoverDocumentationProvider {

	@Inject
	private IEObjectDocumentationProvider documentationProvider;

	@Override
	public String getDocumentation(EObject o) {
		return documentationProvider.getDocumentation(o);
	}
}
