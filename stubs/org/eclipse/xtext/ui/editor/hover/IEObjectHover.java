/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): IEObjectHover, the hover information of a model
 * element. */
package org.eclipse.xtext.ui.editor.hover;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;

public interface IEObjectHover {

	Object getHoverInfo(EObject eObject, ITextViewer textViewer, IRegion hoverRegion);
}
