/*
 * Hover provider that puts the element's label in bold as the first line of a hover and decides,
 * by element type, whether a hover is shown. hasHover calls a polymorphic dispatcher over the
 * _hover methods, so keywords, Spirit field types and pins get a hover. Any other type reaches
 * handleNoSuchMethod, which returns false.
 */
package com.st.stellar.pinmap.gpiocfg.ui.hover;

import java.util.Collections;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.ui.editor.hover.html.DefaultEObjectHoverProvider;
import org.eclipse.xtext.util.PolymorphicDispatcher;
import org.spiritconsorsium.xml.spiritmodel.Spirit.FieldType;

import com.st.stellar.pinmap.gpio.gpioDsl.Pin;

/**
 * Customized hover provider using a polymorphic dispatcher for hover checks.
 */
@SuppressWarnings("restriction")
public class GpioCfgHoverProvider extends DefaultEObjectHoverProvider {

	/**
	 * Created on the first request and reused for every later one.
	 */
	private PresenterControlCreator presenterControlCreator;

	public String getFirstLine(EObject o) {
		StringBuilder builder = new StringBuilder();
		builder.append("<b>").append(getLabel(o)).append("</b>");
		return builder.toString();
	}

	public IInformationControlCreator getInformationPresenterControlCreator() {
		if (presenterControlCreator == null) {
			presenterControlCreator = new PresenterControlCreator(this);
		}
		return presenterControlCreator;
	}

	/**
	 * Picks, by the runtime type of its single argument, the one-argument method named _hover on
	 * this instance, and uses a handler that ignores dispatch errors.
	 */
	private PolymorphicDispatcher<Boolean> hoverDispatcher = new PolymorphicDispatcher<Boolean>("_hover", 1, 1,
			Collections.singletonList(this), PolymorphicDispatcher.NullErrorHandler.<Boolean>get()) {
		@Override
		public Boolean handleNoSuchMethod(final Object... params) {
			return false;
		}

	};

	public boolean hasHover(EObject o) {
		return hoverDispatcher.invoke(o);
	}

	protected boolean _hover(Keyword keyword) {
		return true;
	}

	protected boolean _hover(FieldType field) {
		return true;
	}

	protected boolean _hover(Pin pin) {
		return true;
	}
}
