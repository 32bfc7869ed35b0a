/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.common.ui): TerminalsProposalProvider, proposals for the
 * terminals of org.eclipse.xtext.common.Terminals made from the assigned feature's name: ID -> the feature name,
 * STRING -> the feature name with a capital first letter in double quotes. */
package org.eclipse.xtext.common.ui.contentassist;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.Assignment;
import org.eclipse.xtext.GrammarUtil;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.ui.editor.contentassist.AbstractJavaBasedContentProposalProvider;
import org.eclipse.xtext.ui.editor.contentassist.ContentAssistContext;
import org.eclipse.xtext.ui.editor.contentassist.ICompletionProposalAcceptor;
import org.eclipse.xtext.util.Strings;

public class TerminalsProposalProvider extends AbstractJavaBasedContentProposalProvider {

	public void complete_ID(EObject model, RuleCall ruleCall, ContentAssistContext context,
			ICompletionProposalAcceptor acceptor) {
		String proposal = getAssignedFeature(ruleCall);
		acceptor.accept(createCompletionProposal(proposal, proposal + " - " + ruleCall.getRule().getName(), null, context));
	}

	public void complete_STRING(EObject model, RuleCall ruleCall, ContentAssistContext context,
			ICompletionProposalAcceptor acceptor) {
		String proposal = "\"" + Strings.toFirstUpper(getAssignedFeature(ruleCall)) + "\"";
		acceptor.accept(createCompletionProposal(proposal, proposal + " - " + ruleCall.getRule().getName(), null, context));
	}

	/** The feature the rule call is assigned to, or the called rule's name if it is not assigned. */
	private String getAssignedFeature(RuleCall ruleCall) {
		Assignment assignment = GrammarUtil.containingAssignment(ruleCall);
		return assignment != null ? assignment.getFeature() : ruleCall.getRule().getName();
	}
}
