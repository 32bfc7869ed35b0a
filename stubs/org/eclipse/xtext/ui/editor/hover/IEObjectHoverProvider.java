/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): IEObjectHoverProvider, gives the hover text of a
 * model element together with the JFace control creator that shows it. */
package org.eclipse.xtext.ui.editor.hover;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;

public interface IEObjectHoverProvider {

	IInformationControlCreatorProvider getHoverInfo(EObject object, ITextViewer viewer, IRegion region);

	interface IInformationControlCreatorProvider {

		IInformationControlCreator getHoverControlCreator();

		Object getInfo();
	}
}
