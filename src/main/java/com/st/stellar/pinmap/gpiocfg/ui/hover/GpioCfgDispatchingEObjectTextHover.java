/*
 * Hover for the Xtext editor that sends keywords, Spirit field types and pins to the injected
 * hover provider, and every other element to the default dispatching hover. getHoverInfo records
 * the provider's result in lastCreatorProvider, and getHoverControlCreator reads it afterwards, so
 * the control creator depends on the getHoverInfo call made just before it. getXtextElementAt
 * falls back to the keyword helper when the default lookup finds no element at the offset.
 */
package com.st.stellar.pinmap.gpiocfg.ui.hover;

import com.google.inject.Inject;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.hover.DispatchingEObjectTextHover;
import org.eclipse.xtext.ui.editor.hover.IEObjectHoverProvider;
import org.eclipse.xtext.util.Pair;
import org.spiritconsorsium.xml.spiritmodel.Spirit.FieldType;

/**
 * Customized rendering for hover.
 */
@SuppressWarnings("restriction")
public class GpioCfgDispatchingEObjectTextHover extends DispatchingEObjectTextHover {

	@Inject
	private GpioCfgKeywordAtOffsetHelper keywordAtOffsetHelper;

	@Inject
	private IEObjectHoverProvider hoverProvider;

	/**
	 * Result of the most recent getHoverInfo call; null means the base class supplies the control
	 * creator.
	 */
	private IEObjectHoverProvider.IInformationControlCreatorProvider lastCreatorProvider = null;

	@Override
	public Object getHoverInfo(EObject first, ITextViewer textViewer, IRegion hoverRegion) {
		if (first instanceof Keyword) {
			lastCreatorProvider = hoverProvider.getHoverInfo(first, textViewer, hoverRegion);
			return lastCreatorProvider == null ? null : lastCreatorProvider.getInfo();
		} else if (first instanceof FieldType) {
			lastCreatorProvider = hoverProvider.getHoverInfo(first, textViewer, hoverRegion);
			Object info = lastCreatorProvider == null ? null : lastCreatorProvider.getInfo();
			return info;
		} else if (first instanceof Pin) {
			lastCreatorProvider = hoverProvider.getHoverInfo(first, textViewer, hoverRegion);
			Object info = lastCreatorProvider == null ? null : lastCreatorProvider.getInfo();
			return info;
		} else {
			// Cleared so that the next getHoverControlCreator call does not reuse a creator left
			// over from an earlier hover.
			lastCreatorProvider = null;
		}
		return super.getHoverInfo(first, textViewer, hoverRegion);
	}

	@Override
	public IInformationControlCreator getHoverControlCreator() {
		IInformationControlCreator result = null;
		if (lastCreatorProvider == null) {
			result = super.getHoverControlCreator();
		} else {
			result = lastCreatorProvider.getHoverControlCreator();
		}
		return result;
	}

	@Override
	public Pair<EObject, IRegion> getXtextElementAt(XtextResource resource, int offset) {
		Pair<EObject, IRegion> result = super.getXtextElementAt(resource, offset);
		// The keyword helper is asked only when the default lookup returns null, and it may return
		// null as well.
		if (result == null) {
			result = keywordAtOffsetHelper.resolveKeywordAt(resource, offset);
		}
		return result;
	}
}
