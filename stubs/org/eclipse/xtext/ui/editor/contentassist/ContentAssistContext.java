/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): ContentAssistContext, what the proposal provider
 * knows about the caret, taken from the IDE context computed by Xtext's ContentAssistContextFactory. */
package org.eclipse.xtext.ui.editor.contentassist;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.Region;
import org.eclipse.xtext.AbstractElement;
import org.eclipse.xtext.util.ITextRegion;

/**
 * Holds four values only; Xtext's context also carries the viewer, the document and the nodes.
 */
public class ContentAssistContext {

	private final String prefix;
	private final EObject currentModel;
	private final List<AbstractElement> firstSetGrammarElements;
	private final Region replaceRegion;

	public ContentAssistContext(org.eclipse.xtext.ide.editor.contentassist.ContentAssistContext context) {
		this.prefix = context.getPrefix();
		this.currentModel = context.getCurrentModel();
		this.firstSetGrammarElements = context.getFirstSetGrammarElements();
		ITextRegion region = context.getReplaceRegion();
		this.replaceRegion = new Region(region.getOffset(), region.getLength());
	}

	public String getPrefix() {
		return prefix;
	}

	public EObject getCurrentModel() {
		return currentModel;
	}

	public List<AbstractElement> getFirstSetGrammarElements() {
		return firstSetGrammarElements;
	}

	public Region getReplaceRegion() {
		return replaceRegion;
	}
}
