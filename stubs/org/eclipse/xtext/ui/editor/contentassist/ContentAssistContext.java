/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): ContentAssistContext, what the proposal provider
 * knows about the caret: the IDE context computed by Xtext's ContentAssistContextFactory plus the viewer and
 * document it was computed for. */
package org.eclipse.xtext.ui.editor.contentassist;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.xtext.AbstractElement;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.util.ITextRegion;

public class ContentAssistContext {

	private final String prefix;
	private final EObject currentModel;
	private final EObject rootModel;
	private final INode currentNode;
	private final INode lastCompleteNode;
	private final int offset;
	private final List<AbstractElement> firstSetGrammarElements;
	private final Region replaceRegion;
	private final XtextResource resource;
	private final IXtextDocument document;
	private final ITextViewer viewer;

	public ContentAssistContext(org.eclipse.xtext.ide.editor.contentassist.ContentAssistContext context,
			ITextViewer viewer, IXtextDocument document) {
		this.prefix = context.getPrefix();
		this.currentModel = context.getCurrentModel();
		this.rootModel = context.getRootModel();
		this.currentNode = context.getCurrentNode();
		this.lastCompleteNode = context.getLastCompleteNode();
		this.offset = context.getOffset();
		this.firstSetGrammarElements = context.getFirstSetGrammarElements();
		ITextRegion region = context.getReplaceRegion();
		this.replaceRegion = new Region(region.getOffset(), region.getLength());
		this.resource = context.getResource();
		this.viewer = viewer;
		this.document = document;
	}

	public String getPrefix() {
		return prefix;
	}

	public EObject getCurrentModel() {
		return currentModel;
	}

	public EObject getRootModel() {
		return rootModel;
	}

	public INode getCurrentNode() {
		return currentNode;
	}

	public INode getLastCompleteNode() {
		return lastCompleteNode;
	}

	public int getOffset() {
		return offset;
	}

	public List<AbstractElement> getFirstSetGrammarElements() {
		return firstSetGrammarElements;
	}

	public Region getReplaceRegion() {
		return replaceRegion;
	}

	public XtextResource getResource() {
		return resource;
	}

	public IXtextDocument getDocument() {
		return document;
	}

	public ITextViewer getViewer() {
		return viewer;
	}
}
