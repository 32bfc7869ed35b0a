/*
 * Adds code minings to gpiocfg editors. The only mining is a header with a fixed label above the
 * line at index 1, whatever the resource contains.
 */
package com.st.stellar.pinmap.ui.codemining;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.codemining.ICodeMining;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.codemining.AbstractXtextCodeMiningProvider;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.util.IAcceptor;

@SuppressWarnings("unused")
public class GpiocfgCodeMiningProvider extends AbstractXtextCodeMiningProvider {

	@Override
	public void createCodeMinings(final IDocument document, final XtextResource resource, final CancelIndicator indicator,
			IAcceptor<? super ICodeMining> acceptor) throws BadLocationException {
		// The resource and cancel indicator are not consulted, so this mining is produced on every
		// pass, even for an empty model.
		acceptor.accept(createNewLineHeaderCodeMining(1, document, "coucou"));

	}

}
