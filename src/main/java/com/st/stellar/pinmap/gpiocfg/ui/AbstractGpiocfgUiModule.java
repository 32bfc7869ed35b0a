/*
 * Supplies the Guice bindings of the Gpiocfg editor on top of Xtext's default UI module. The
 * proposal provider, content-assist parser and lexer together drive content assist, and the
 * formatter factory drives formatting. Xtext's module base finds the bind... and configure...
 * methods by reflection, so a method's name and return type decide what gets bound.
 */
package com.st.stellar.pinmap.gpiocfg.ui;

import com.google.inject.Binder;
import com.google.inject.name.Names;
import com.st.stellar.pinmap.ide.contentassist.antlr.GpiocfgParser;
import com.st.stellar.pinmap.ide.contentassist.antlr.internal.InternalGpiocfgLexer;
import com.st.stellar.pinmap.ui.contentassist.GpiocfgProposalProvider;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtext.ide.LexerIdeBindings;
import org.eclipse.xtext.ide.editor.contentassist.antlr.IContentAssistParser;
import org.eclipse.xtext.ide.editor.contentassist.antlr.internal.Lexer;
import org.eclipse.xtext.ui.DefaultUiModule;
import org.eclipse.xtext.ui.editor.contentassist.IContentProposalProvider;
import org.eclipse.xtext.ui.editor.formatting.IContentFormatterFactory;
import org.eclipse.xtext.ui.editor.formatting2.ContentFormatterFactory;

/**
 * Base of {@link com.st.stellar.pinmap.ui.GpiocfgUiModule}: binds the language's content assist, that is the
 * generic ide parser and lexer of the grammar and the proposal provider, and the content formatter of its
 * formatting2 formatter.
 */
public abstract class AbstractGpiocfgUiModule extends DefaultUiModule {

	public AbstractGpiocfgUiModule(AbstractUIPlugin plugin) {
		super(plugin);
	}

	public Class<? extends IContentProposalProvider> bindIContentProposalProvider() {
		return GpiocfgProposalProvider.class;
	}

	public Class<? extends IContentAssistParser> bindIContentAssistParser() {
		return GpiocfgParser.class;
	}

	public void configureContentAssistLexer(Binder binder) {
		// The content-assist parser looks up its lexer under this name, which keeps it apart from
		// any other Lexer binding.
		binder.bind(Lexer.class).annotatedWith(Names.named(LexerIdeBindings.CONTENT_ASSIST)).to(InternalGpiocfgLexer.class);
	}

	/**
	 * ContentFormatterFactory connects the language's formatting2 formatter to the editor's format
	 * action.
	 */
	public Class<? extends IContentFormatterFactory> bindIContentFormatterFactory() {
		return ContentFormatterFactory.class;
	}
}
