/*
 * Hooks into Xtext's code mining support for the gpiocfg editor. The base provider calls
 * createCodeMinings with the document, its parsed resource, a cancel indicator and an acceptor,
 * and only what reaches the acceptor is shown. Guice fills the three injected fields when it
 * builds the provider.
 */
package com.st.stellar.pinmap.gpiocfg.ui.codemining;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;
import com.st.stellar.pinmap.services.GpiocfgGrammarAccess;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.codemining.ICodeMining;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.codemining.AbstractXtextCodeMiningProvider;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.util.IAcceptor;
import org.eclipse.xtext.xbase.lib.Extension;

/**
 * Code mining provider for the gpiocfg editor; it currently contributes no code minings.
 */
public class GpiocfgCodeMiningProvider extends AbstractXtextCodeMiningProvider {

	@Inject
	private GpiocfgGrammarAccess grammar;
	
	@Inject @Extension
	private GpioCfgHelper _gpioCfgHelper;
	
	/**
	 * Unlike the single helper injected above, this Provider hands out a GpioCfgHelper on each
	 * get() call, as Guice's binding scope for that type decides.
	 */
	@Inject
	private Provider<GpioCfgHelper> cfgHelperProvider;
	
	@Override
	protected void createCodeMinings(IDocument document, XtextResource resource, CancelIndicator indicator,
			IAcceptor<? super ICodeMining> acceptor) throws BadLocationException {

	}
}
