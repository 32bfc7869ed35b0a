/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): AbstractXtextCodeMiningProvider, a JFace code
 * mining provider whose minings a subclass makes from the XtextResource of the viewer's document. */
package org.eclipse.xtext.ui.codemining;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.codemining.AbstractCodeMiningProvider;
import org.eclipse.jface.text.codemining.ICodeMining;
import org.eclipse.jface.text.codemining.LineHeaderCodeMining;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.util.IAcceptor;

public abstract class AbstractXtextCodeMiningProvider extends AbstractCodeMiningProvider {

	/** Computed at once, in the document's readOnly; a failure completes the future exceptionally. */
	@Override
	public CompletableFuture<List<? extends ICodeMining>> provideCodeMinings(ITextViewer viewer, IProgressMonitor monitor) {
		return CompletableFuture.supplyAsync(() -> {
			IXtextDocument document = (IXtextDocument) viewer.getDocument();
			CancelIndicator indicator = () -> monitor != null && monitor.isCanceled();
			List<ICodeMining> minings = new ArrayList<ICodeMining>();
			document.readOnly(resource -> {
				createCodeMinings(document, resource, indicator, minings::add);
				return null;
			});
			return minings;
		}, Runnable::run);
	}

	protected abstract void createCodeMinings(IDocument document, XtextResource resource, CancelIndicator indicator,
			IAcceptor<? super ICodeMining> acceptor) throws BadLocationException;

	/** A mining showing the label in a header line above the line of that number. */
	protected ICodeMining createNewLineHeaderCodeMining(int beforeLineNumber, IDocument document, String label)
			throws BadLocationException {
		LineHeaderCodeMining mining = new LineHeaderCodeMining(beforeLineNumber, document, this) {
		};
		mining.setLabel(label);
		return mining;
	}
}
