package com.st.stellar.pinmap.gpiocfg.ui;

import static org.junit.Assert.assertTrue;

import com.st.stellar.pinmap.gpiocfg.ui.editor.GpioCfgEditor;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.xtext.ui.editor.contentassist.XtextContentAssistProcessor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Content assist from a caret in the sample configuration, as the editor asks for it.
 */
public class ContentAssistTest {

	@Before
	public void setUp() throws Exception {
		PluginFixture.start();
	}

	@After
	public void tearDown() {
		PluginFixture.stop();
	}

	@Test
	public void proposesPinSettingsInAModule() throws Exception {
		GpioCfgEditor editor = PluginFixture.open("demo/app.gpio");
		String text = editor.getDocument().get();
		int offset = text.indexOf("OUTPUT GPIO3_12");
		List<String> proposals = Arrays.stream(PluginFixture.injector().getInstance(XtextContentAssistProcessor.class)
				.computeCompletionProposals(editor.getInternalSourceViewer(), offset))
				.map(p -> p.getDisplayString()).collect(Collectors.toList());
		assertTrue(proposals.toString(), proposals.contains("OUTPUT GPIO3_5 on pin PIN10 (pad: PD5)"));
	}
}
