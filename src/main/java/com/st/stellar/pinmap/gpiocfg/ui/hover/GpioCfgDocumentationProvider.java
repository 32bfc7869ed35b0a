/*
 * Builds hover documentation for model elements. getDoc dispatches on the element type and returns
 * the description of bus interfaces and fields, a pad list for pins, and null for anything else.
 * getDocumentation turns non-null text into HTML and falls back to the default provider on null.
 */
package com.st.stellar.pinmap.gpiocfg.ui.hover;

import com.google.common.collect.Iterables;
import com.st.stellar.pinmap.gpio.gpioDsl.ConfigurablePin;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;

import java.util.Arrays;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.ui.editor.hover.html.DefaultHoverDocumentationProvider;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;
import org.spiritconsorsium.xml.spiritmodel.Spirit.BusInterfaceType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.FieldType;

/**
 * Provides hover documentation from model descriptions and pin pad labels.
 */
@SuppressWarnings("restriction")
public class GpioCfgDocumentationProvider extends DefaultHoverDocumentationProvider {

	@Override
	public String getDocumentation(EObject object) {
		String des = getDoc(object);

		if (des == null) {
			return super.getDocumentation(object);
		} else {

			// Each period becomes a period plus a line break, and the next step turns three such
			// breaks in a row back into "..."; for example "wait..." first becomes
			// "wait.<br>.<br>.<br>" and then "wait...".
			des = des.replaceAll("\\.", ".<br>");
			des = des.replaceAll(".<br>.<br>.<br>", "...");
			return "<html>" + des + "</html>";
		}
	}

	protected String _getDoc(final BusInterfaceType o) {
		return o.getDescription();
	}

	protected String _getDoc(final FieldType o) {
		return o.getDescription();
	}

	protected String _getDoc(final Pin o) {
		// Only ConfigurablePin entries count, and their referenced labels are joined with commas:
		// two pads A and B give "Pad: A, B", and a pin with none gives just "Pad: ".
		final Iterable<ConfigurablePin> cfgs = Iterables.filter(o.getPinConfigurations(), ConfigurablePin.class);
		String doc = "Pad: ";
		int i = 0;
		for (final ConfigurablePin c : cfgs) {
			if (i > 0) {
				doc = doc + ", ";
			}
			doc = (doc + c.getRef().getLabel());
			i++;

		}
		return doc;
	}

	protected String _getDoc(final EObject o) {
		return null;
	}

	/**
	 * Checks Pin first, then BusInterfaceType, then FieldType, and otherwise falls back to the
	 * EObject case, which returns null; a null argument throws IllegalArgumentException.
	 */
	@XbaseGenerated
	public String getDoc(final EObject o) {
		if (o instanceof Pin) {
			return _getDoc((Pin) o);
		} else if (o instanceof BusInterfaceType) {
			return _getDoc((BusInterfaceType) o);
		} else if (o instanceof FieldType) {
			return _getDoc((FieldType) o);
		} else if (o != null) {
			return _getDoc(o);
		} else {
			throw new IllegalArgumentException("Unhandled parameter types: " + Arrays.<Object>asList(o).toString());
		}
	}

}
