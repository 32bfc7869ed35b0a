/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): AbstractEditStrategyProvider, hands the editor's
 * auto-edit strategies, each with the content type it applies to, to an acceptor. */
package org.eclipse.xtext.ui.editor.autoedit;

import org.eclipse.jface.text.IAutoEditStrategy;

public abstract class AbstractEditStrategyProvider {

	public interface IEditStrategyAcceptor {
		void accept(IAutoEditStrategy strategy, String contentType);
	}

	public abstract void configure(IEditStrategyAcceptor acceptor);
}
