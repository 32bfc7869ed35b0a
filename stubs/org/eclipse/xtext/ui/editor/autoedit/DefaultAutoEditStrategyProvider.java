/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): DefaultAutoEditStrategyProvider, the default
 * auto-edit strategies: line indentation, and closing quotes, parentheses and curly braces typed in pairs. */
package org.eclipse.xtext.ui.editor.autoedit;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;

public class DefaultAutoEditStrategyProvider extends AbstractEditStrategyProvider {

	@Override
	public void configure(IEditStrategyAcceptor acceptor) {
		configureIndentationEditStrategy(acceptor);
		configureStringLiteral(acceptor);
		configureParenthesis(acceptor);
		configureCurlyBracesBlock(acceptor);
	}

	protected void configureIndentationEditStrategy(IEditStrategyAcceptor acceptor) {
		acceptor.accept(new DefaultIndentLineAutoEditStrategy(), IDocument.DEFAULT_CONTENT_TYPE);
	}

	protected void configureStringLiteral(IEditStrategyAcceptor acceptor) {
		acceptor.accept(new PairStrategy('"', '"'), IDocument.DEFAULT_CONTENT_TYPE);
	}

	protected void configureParenthesis(IEditStrategyAcceptor acceptor) {
		acceptor.accept(new PairStrategy('(', ')'), IDocument.DEFAULT_CONTENT_TYPE);
	}

	protected void configureCurlyBracesBlock(IEditStrategyAcceptor acceptor) {
		acceptor.accept(new PairStrategy('{', '}'), IDocument.DEFAULT_CONTENT_TYPE);
	}

	/**
	 * Typing the opening character inserts the closing one too, with the caret between them; typing the closing
	 * character right before the same character only moves the caret over it.
	 */
	static class PairStrategy implements IAutoEditStrategy {
		private final String open;
		private final String close;

		PairStrategy(char open, char close) {
			this.open = String.valueOf(open);
			this.close = String.valueOf(close);
		}

		@Override
		public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
			if (command.length != 0 || command.text == null) {
				return;
			}
			try {
				boolean beforeClose = command.offset < document.getLength()
						&& document.get(command.offset, 1).equals(close);
				if (command.text.equals(close) && beforeClose) {
					command.text = "";
					command.caretOffset = command.offset + 1;
					command.shiftsCaret = false;
				} else if (command.text.equals(open)) {
					command.text = open + close;
					command.caretOffset = command.offset + 1;
					command.shiftsCaret = false;
				}
			} catch (BadLocationException e) {
				// the offset is outside the document: the command stays as it is
			}
		}
	}
}
