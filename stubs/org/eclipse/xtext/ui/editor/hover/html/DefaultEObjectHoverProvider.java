/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): DefaultEObjectHoverProvider, the HTML hover of a
 * model element that hasHover accepts (by default one with a qualified name): its first line (the label in bold)
 * followed by the bound documentation provider's text, shown in a JFace DefaultInformationControl. */
package org.eclipse.xtext.ui.editor.hover.html;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.ui.editor.hover.IEObjectHoverProvider;
import org.eclipse.xtext.util.SimpleAttributeResolver;

import com.google.inject.Inject;

public class DefaultEObjectHoverProvider implements IEObjectHoverProvider {

	@Inject
	private IEObjectHoverDocumentationProvider hoverDocumentationProvider;

	@Inject
	private IQualifiedNameProvider qualifiedNameProvider;

	private IInformationControlCreator presenterControlCreator;

	@Override
	public IInformationControlCreatorProvider getHoverInfo(EObject object, ITextViewer viewer, IRegion region) {
		String info = getHoverInfoAsHtml(object);
		IInformationControlCreator creator = getInformationPresenterControlCreator();
		return new IInformationControlCreatorProvider() {
			@Override
			public IInformationControlCreator getHoverControlCreator() {
				return creator;
			}

			@Override
			public Object getInfo() {
				return info;
			}
		};
	}

	protected String getHoverInfoAsHtml(EObject o) {
		if (!hasHover(o)) {
			return null;
		}
		StringBuilder buffer = new StringBuilder(getFirstLine(o));
		String documentation = hoverDocumentationProvider.getDocumentation(o);
		if (documentation != null && documentation.length() > 0) {
			buffer.append("<p>").append(documentation).append("</p>");
		}
		return buffer.toString();
	}

	protected String getFirstLine(EObject o) {
		// Xtext's version prefixes the EClass name; this stub gives the bold label alone.
		return "<b>" + getLabel(o) + "</b>";
	}

	/** The element's name attribute, or the value of a keyword. */
	protected String getLabel(EObject o) {
		if (o instanceof Keyword) {
			return ((Keyword) o).getValue();
		}
		return SimpleAttributeResolver.NAME_RESOLVER.apply(o);
	}

	protected boolean hasHover(EObject o) {
		return qualifiedNameProvider.getFullyQualifiedName(o) != null;
	}

	public IInformationControlCreator getInformationPresenterControlCreator() {
		if (presenterControlCreator == null) {
			presenterControlCreator = new PresenterControlCreator(this);
		}
		return presenterControlCreator;
	}

	/** Creates a resizable JFace DefaultInformationControl, which renders the hover's HTML. */
	public static class PresenterControlCreator implements IInformationControlCreator {

		public PresenterControlCreator(DefaultEObjectHoverProvider hoverProvider) {
		}

		@Override
		public IInformationControl createInformationControl(Shell parent) {
			// Always a plain DefaultInformationControl here; Xtext prefers a browser-based control
			// when one is available.
			return new DefaultInformationControl(parent, true);
		}
	}
}
