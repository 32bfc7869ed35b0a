/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): AbstractContentProposalProvider, goes through the
 * grammar elements that can follow the caret (assignments, rule calls, keywords) and makes JFace
 * CompletionProposals for those that pass isValidProposal. */
package org.eclipse.xtext.ui.editor.contentassist;

import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.graphics.Image;
import org.eclipse.xtext.AbstractElement;
import org.eclipse.xtext.Assignment;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.RuleCall;

public abstract class AbstractContentProposalProvider implements IContentProposalProvider {

	@Override
	public void createProposals(ContentAssistContext context, ICompletionProposalAcceptor acceptor) {
		for (AbstractElement element : context.getFirstSetGrammarElements()) {
			if (!acceptor.canAcceptMoreProposals()) {
				return;
			}
			if (element instanceof Assignment) {
				completeAssignment((Assignment) element, context, acceptor);
			} else if (element instanceof RuleCall) {
				completeRuleCall((RuleCall) element, context, acceptor);
			} else if (element instanceof Keyword) {
				completeKeyword((Keyword) element, context, acceptor);
			}
		}
	}

	public abstract void completeAssignment(Assignment assignment, ContentAssistContext context,
			ICompletionProposalAcceptor acceptor);

	public abstract void completeRuleCall(RuleCall ruleCall, ContentAssistContext context,
			ICompletionProposalAcceptor acceptor);

	public void completeKeyword(Keyword keyword, ContentAssistContext context, ICompletionProposalAcceptor acceptor) {
		acceptor.accept(createCompletionProposal(keyword.getValue(), keyword.getValue(), null, context));
	}

	/**
	 * A proposal replacing the context's replace region with the proposal text, the caret after it; null when
	 * isValidProposal rejects it.
	 */
	protected ICompletionProposal createCompletionProposal(String proposal, String displayString, Image image,
			ContentAssistContext context) {
		if (!isValidProposal(proposal, context.getPrefix(), context)) {
			return null;
		}
		Region region = context.getReplaceRegion();
		// This stub makes a plain JFace CompletionProposal; Xtext makes a
		// ConfigurableCompletionProposal with a priority.
		return new CompletionProposal(proposal, region.getOffset(), region.getLength(), proposal.length(), image,
				displayString, null, null);
	}

	/** True when the proposal starts with the prefix, ignoring case. */
	protected boolean isValidProposal(String proposal, String prefix, ContentAssistContext context) {
		return proposal != null && proposal.regionMatches(true, 0, prefix, 0, prefix.length());
	}
}
