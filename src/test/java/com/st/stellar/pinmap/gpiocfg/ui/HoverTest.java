/*
 * Asks the IEObjectHover bound in the plug-in's injector for hovers as a text viewer does: first
 * the region at an offset one past the start of a given text, then the information for that
 * region, then the control creator. Each test starts from a fresh workspace copy, and changes to
 * model files are written to disk before the editor that reads them is opened. The editor and
 * region fields keep the state of the latest hover call for the assertions.
 */
package com.st.stellar.pinmap.gpiocfg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.st.stellar.pinmap.gpiocfg.ui.editor.GpioCfgEditor;

import java.nio.file.Files;

import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextHoverExtension2;
import org.eclipse.jface.text.Region;
import org.eclipse.xtext.ui.editor.hover.IEObjectHover;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Hovers at an offset of the editor's document, as JFace asks the bound hover for them.
 */
public class HoverTest {

	private GpioCfgEditor editor;
	private IEObjectHover hover;
	/**
	 * Region returned by the latest hover call, checked by tests against the range the hover
	 * should cover.
	 */
	private IRegion region;

	@Before
	public void setUp() throws Exception {
		PluginFixture.start();
		// The hover can only be fetched after start, which creates the activator that provides the
		// injector.
		hover = PluginFixture.injector().getInstance(IEObjectHover.class);
	}

	@After
	public void tearDown() {
		PluginFixture.stop();
	}

	@Test
	public void pinReferenceShowsItsPads() throws Exception {
		editor = PluginFixture.open("demo/app.gpio");
		assertEquals("<b>PIN12</b><p><html>Pad: PD12</html></p>", hover("PIN12"));
		assertEquals(new Region(editor.getDocument().get().indexOf("PIN12"), 5), region);
		// The pin definition now lists a second pad, so PIN10's hover names two pads, separated by
		// a comma.
		write("demo/mcu.gpio_def", PluginFixture.read("demo/mcu.gpio_def").replace("pad P3_5;", "pad P3_5, pad P3_7;"));
		editor = PluginFixture.open("demo/board.gpio_board");
		assertEquals("<b>PIN10</b><p><html>Pad: PD5, PD7</html></p>", hover("PIN10"));
	}

	@Test
	public void fieldDescriptionBreaksAfterEachPeriodKeepingEllipses() throws Exception {
		// With the description ending in an ellipsis, the only line break is the one after the
		// first period.
		write("demo/registers.xmi", PluginFixture.read("demo/registers.xmi").replace(
				"P3_12. Selects input, output, alternate function or analog.", "P3_12. Selects input, output..."));
		editor = PluginFixture.open("demo/app.gpio");
		assertEquals("<b>MODER12</b><p><html>Mode of pad P3_12.<br> Selects input, output...</html></p>",
				hover("MODER12"));
	}

	@Test
	public void keywordWhereNoElementIsFound() throws Exception {
		editor = PluginFixture.open("demo/app.gpio");
		// No element is found at the arrow, so the hover shows the keyword in bold and covers its
		// two characters.
		assertEquals("<b>-></b>", hover("-> PIN12"));
		assertEquals(new Region(editor.getDocument().get().indexOf("-> PIN12"), 2), region);
	}

	@Test
	public void pinsFieldsAndKeywordsGoToTheirOwnProviderOthersHaveNone() throws Exception {
		editor = PluginFixture.open("demo/app.gpio");
		hover("PIN12");
		IInformationControlCreator own = creator();
		assertNotNull(own);
		// Hovering the IO keyword before MODER12 returns no information and a different creator,
		// while MODER12 and the alias after as get PIN12's creator back.
		assertNull(hover("IO MODER12"));
		assertNotSame(own, creator());
		hover("MODER12");
		assertSame(own, creator());
		hover("as Pin_LED");
		assertSame(own, creator());
	}

	private static void write(String path, String content) throws Exception {
		Files.writeString(PluginFixture.file(path).getLocation().toFile().toPath(), content);
	}

	/** The hover at the first occurrence of the text, as the editor asks for it: region, then information. */
	private Object hover(String at) {
		// The offset one past the start falls inside the token; getHoverInfo2 then gets the region
		// just found, in the order the editor asks.
		region = ((ITextHover) hover).getHoverRegion(editor.getInternalSourceViewer(), editor.getDocument().get().indexOf(at) + 1);
		return ((ITextHoverExtension2) hover).getHoverInfo2(editor.getInternalSourceViewer(), region);
	}

	private IInformationControlCreator creator() {
		return ((ITextHoverExtension) hover).getHoverControlCreator();
	}
}
