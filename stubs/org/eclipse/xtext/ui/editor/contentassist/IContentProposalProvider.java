/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): IContentProposalProvider, makes the proposals of
 * one content-assist context. */
package org.eclipse.xtext.ui.editor.contentassist;

public interface IContentProposalProvider {

	void createProposals(ContentAssistContext context, ICompletionProposalAcceptor acceptor);
}
