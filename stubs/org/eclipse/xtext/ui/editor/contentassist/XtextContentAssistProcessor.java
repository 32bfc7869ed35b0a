/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): XtextContentAssistProcessor, the JFace
 * content-assist processor of an Xtext document. In the document's readOnly, Xtext IDE's
 * ContentAssistContextFactory computes the contexts at the offset and the bound IContentProposalProvider makes the
 * proposals of each; they are returned in the order they were made, the first one of each display string kept (Xtext's
 * proposals are equal when their display strings are). */
package org.eclipse.xtext.ui.editor.contentassist;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.xtext.ide.editor.contentassist.antlr.ContentAssistContextFactory;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.util.TextRegion;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class XtextContentAssistProcessor implements IContentAssistProcessor {

	@Inject
	private IContentProposalProvider contentProposalProvider;

	@Inject
	private Provider<ContentAssistContextFactory> contextFactoryProvider;

	@Override
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		IXtextDocument document = (IXtextDocument) viewer.getDocument();
		Map<String, ICompletionProposal> proposals = new LinkedHashMap<String, ICompletionProposal>();
		ICompletionProposalAcceptor acceptor = new ICompletionProposalAcceptor() {
			@Override
			public void accept(ICompletionProposal proposal) {
				if (proposal != null) {
					proposals.putIfAbsent(proposal.getDisplayString(), proposal);
				}
			}

			@Override
			public boolean canAcceptMoreProposals() {
				return true;
			}
		};
		document.readOnly(resource -> {
			ContentAssistContextFactory factory = contextFactoryProvider.get();
			factory.setPool(MoreExecutors.newDirectExecutorService());
			for (org.eclipse.xtext.ide.editor.contentassist.ContentAssistContext context : factory.create(document.get(),
					new TextRegion(offset, 0), offset, resource)) {
				contentProposalProvider.createProposals(new ContentAssistContext(context), acceptor);
			}
			return null;
		});
		// Proposals stay in the order they were made; Xtext's processor sorts them with its
		// proposal comparator.
		return proposals.values().toArray(new ICompletionProposal[0]);
	}

	@Override
	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		// This stub gives no context information; Xtext's processor asks its context information
		// provider.
		return null;
	}

	@Override
	public char[] getCompletionProposalAutoActivationCharacters() {
		return null;
	}

	@Override
	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

	@Override
	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
