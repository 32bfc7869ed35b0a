/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): ICompletionProposalAcceptor, collects the
 * proposals a content proposal provider makes (a null proposal is ignored). */
package org.eclipse.xtext.ui.editor.contentassist;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public interface ICompletionProposalAcceptor {

	void accept(ICompletionProposal proposal);

	boolean canAcceptMoreProposals();
}
