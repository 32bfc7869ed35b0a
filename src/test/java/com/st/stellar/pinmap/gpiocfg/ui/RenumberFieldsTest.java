package com.st.stellar.pinmap.gpiocfg.ui;

import static org.junit.Assert.assertEquals;

import com.st.stellar.pinmap.gpiocfg.ui.editor.GpioCfgEditor;

import java.nio.file.Files;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.custom.StyledText;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A setting's IO field names follow its pin's pad index (PIN12 is on pad P3_12, PIN11 on P3_7): the editor's
 * document listener has them renumbered when a pin reference is replaced by a pin name, the auto-edit strategy when
 * a character is typed on a pin.
 */
public class RenumberFieldsTest {

	@Before
	public void setUp() throws Exception {
		PluginFixture.start();
	}

	@After
	public void tearDown() {
		PluginFixture.stop();
	}

	/** Replaces the first occurrence of what in the document, then lets the display run the UI jobs. */
	private static void replace(IDocument document, String what, String with) throws Exception {
		document.replace(document.get().indexOf(what), what.length(), with);
		// The renumbering runs as a UI job, so the display must run before the document is
		// compared.
		PluginFixture.runEvents(400);
	}

	@Test
	public void replacingThePinRenumbersItsFields() throws Exception {
		IDocument document = PluginFixture.open("demo/app.gpio").getDocument();
		String text = document.get();
		replace(document, "PIN12", "PIN11");
		// PIN11 is on pad P3_7, so field names end in 7 instead of 12, e.g. "MODER12 =" becomes
		// "MODER7 =".
		assertEquals(text.replace("PIN12", "PIN11").replace("12 =", "7 ="), document.get());
	}

	@Test
	public void aCharacterTypedOnAPinGoesThroughTheStrategyUnchanged() throws Exception {
		GpioCfgEditor editor = PluginFixture.open("demo/app.gpio");
		IDocument document = editor.getDocument();
		String text = document.get();
		StyledText widget = editor.getInternalSourceViewer().getTextWidget();
		// Selecting the "2" of PIN12 and typing "1" produces PIN11 through the auto-edit strategy.
		widget.setSelection(text.indexOf("PIN12") + 4, text.indexOf("PIN12") + 5);
		widget.insert("1");
		widget.setCaretOffset(document.getLength());
		// A "{" typed at the end must be inserted as typed, with nothing added after it.
		widget.insert("{");
		PluginFixture.runEvents(100);
		assertEquals(text.replace("PIN12", "PIN11").replace("12 =", "7 =") + "{", document.get());
	}

	@Test
	public void otherPadNamesReplacementsAndDocumentsKeepTheFields() throws Exception {
		// P3_5 is renamed PAD5, so its name no longer ends in a pad index; moving the pin to
		// PIN10, which is on that pad, renumbers nothing.
		Files.writeString(PluginFixture.file("demo/mcu.gpio_def").getLocation().toFile().toPath(),
				PluginFixture.read("demo/mcu.gpio_def").replace("P3_5", "PAD5"));
		IDocument document = PluginFixture.open("demo/app.gpio").getDocument();
		String text = document.get();
		replace(document, "PIN12", "PIN10");
		// "PIN11 " with a trailing space is not just a pin name, so the fields keep their numbers.
		replace(document, "PIN10", "PIN11 ");
		assertEquals(text.replace("PIN12", "PIN11 "), document.get());

		// A setting with no IO fields: only the pin name changes.
		String bare = "settings bare\ninclude \"board.gpio_board\"\nGPIO {\n\tOUTPUT GPIO3_12 -> PIN12 as Pin_LED;\n}\n";
		Files.writeString(PluginFixture.file("demo/bare.gpio").getLocation().toFile().toPath(), bare);
		document = PluginFixture.open("demo/bare.gpio").getDocument();
		replace(document, "PIN12", "PIN11");
		assertEquals(bare.replace("PIN12", "PIN11"), document.get());
	}
}
