/*
 * Asks Xtext's content assist processor for proposals at a caret, in configurations and boards
 * written into the demo workspace and opened in the editor, just as the editor would ask. The
 * proposals helper removes a "|" mark from the text, writes the file and remembers the text.
 * labels reads the display strings. applied applies a proposal to a copy of the remembered text.
 * So calls to applied refer to the last proposals call. The tests cover include paths, module
 * names, pin-setting templates, directions, pins, names, IO fields and their values. One test
 * calls the validator's direction rule directly.
 */
package com.st.stellar.pinmap.gpiocfg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.stellar.model.lib.utils.ModelProvider;
import com.st.stellar.pinmap.gpio.gpioDsl.Function;
import com.st.stellar.pinmap.gpio.gpioDsl.GpioDslFactory;
import com.st.stellar.pinmap.gpio.gpioDsl.Peripheral;
import com.st.stellar.pinmap.gpioCfg.Direction;
import com.st.stellar.pinmap.gpiocfg.ui.editor.GpioCfgEditor;
import com.st.stellar.pinmap.validation.GpiocfgValidator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.xtext.ui.editor.contentassist.XtextContentAssistProcessor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Content assist from a caret in configurations and boards, as the editor asks for it.
 */
public class ContentAssistTest {

	/**
	 * The sample texts, read once per test; tests derive variants from them by string replacement.
	 */
	private String app;
	private String board;
	/** The text last written, without the caret mark. */
	private String text;

	@Before
	public void setUp() throws Exception {
		PluginFixture.start();
		app = PluginFixture.read("demo/app.gpio");
		board = PluginFixture.read("demo/board.gpio_board");
	}

	@After
	public void tearDown() {
		PluginFixture.stop();
	}

	@Test
	public void proposesPinSettingsInAModule() throws Exception {
		GpioCfgEditor editor = PluginFixture.open("demo/app.gpio");
		String text = editor.getDocument().get();
		// The caret before an existing setting; templates for other free GPIO functions are
		// offered there.
		int offset = text.indexOf("OUTPUT GPIO3_12");
		List<String> proposals = Arrays.stream(PluginFixture.injector().getInstance(XtextContentAssistProcessor.class)
				.computeCompletionProposals(editor.getInternalSourceViewer(), offset))
				.map(p -> p.getDisplayString()).collect(Collectors.toList());
		assertTrue(proposals.toString(), proposals.contains("OUTPUT GPIO3_5 on pin PIN10 (pad: PD5)"));
	}

	@Test
	public void includeProposesLocalAndRegisteredModelsOfItsKind() throws Exception {
		write("demo/my board.gpio_board", board);
		// Each line of the registry gives a model kind and a percent-encoded URI; the labels show
		// the decoded form, such as "reg board".
		Path registry = Files.createTempFile("models", ".txt");
		Files.writeString(registry, "gpio_def file:/m/reg%20mcu.gpio_def\ngpio_board file:/m/reg%20board.gpio_board\n");
		System.setProperty(ModelProvider.REGISTRY_PROPERTY, registry.toString());
		// The property is cleared in finally, so a failed assertion does not leave the registry
		// set for later tests.
		try {
			// The caret replaces the include's quoted path, so proposals fill an include.
			ICompletionProposal[] inConfig = proposals("demo/a.gpio", app.replace("\"board.gpio_board\"", "|"));
			List<String> labels = labels(inConfig);
			assertTrue(labels.toString(), labels.containsAll(List.of("board.gpio_board", "file:/m/reg board.gpio_board")));
			// A configuration is offered only boards, never pin-map definitions.
			assertFalse(labels.toString(), labels.toString().contains("gpio_def"));
			// The file name with a space is written decoded, inside quotes.
			assertTrue(applied(inConfig[labels.indexOf("my board.gpio_board")]).contains("include \"my board.gpio_board\" "));
			labels = labels(proposals("demo/b.gpio_board", board.replace("\"mcu.gpio_def\"", "|")));
			assertTrue(labels.toString(), labels.containsAll(List.of("mcu.gpio_def", "file:/m/reg mcu.gpio_def")));
			assertFalse(labels.toString(), labels.toString().contains("gpio_board"));
		} finally {
			System.clearProperty(ModelProvider.REGISTRY_PROPERTY);
		}
	}

	@Test
	public void moduleNamesArePeripheralsWithFunctionsOnThePackage() throws Exception {
		// SPI is added only as a peripheral declaration, and the asserts below expect it never to
		// be proposed.
		write("demo/mcu.gpio_def", PluginFixture.read("demo/mcu.gpio_def").replace("peripheral ADC", "peripheral ADC peripheral SPI"));
		ICompletionProposal[] inConfig = proposals("demo/a.gpio", app.replace("GPIO \"Status", "|GPIO \"Status"));
		List<String> labels = labels(inConfig);
		assertTrue(labels.toString(), labels.containsAll(List.of("GPIO", "UART", "ADC")));
		assertFalse(labels.contains("SPI"));
		// GPIO appears once in the list, although it can be reached in more than one way.
		assertEquals(labels.indexOf("GPIO"), labels.lastIndexOf("GPIO"));
		// Inserted at the caret, the ADC module name comes before the existing GPIO module, with a
		// brace.
		assertTrue(applied(inConfig[labels.indexOf("ADC")]).contains("ADC {\nGPIO"));
		labels = labels(proposals("demo/b.gpio_board", board.replace("UART \"Debug", "|UART \"Debug")));
		assertTrue(labels.toString(), labels.containsAll(List.of("GPIO", "UART", "ADC")));
		assertFalse(labels.contains("SPI"));
	}

	@Test
	public void inAModuleDirectionsAndTemplatesFitItsFunctions() throws Exception {
		// GPIO3_12 is already used in this module, and UART functions belong to another module, so
		// neither is offered.
		List<String> labels = labels(proposals("demo/a.gpio", app.replace("\tOUTPUT GPIO3_12", "|\tOUTPUT GPIO3_12")));
		assertTrue(labels.toString(), labels.containsAll(List.of("INPUT", "OUTPUT", "INPUT_OUTPUT",
				"INPUT_OUTPUT GPIO3_7 on pin PIN11 (pad: PD7)")));
		assertFalse(labels.toString(), labels.stream().anyMatch(l -> l.contains("GPIO3_12") || l.contains("UART")));
		// in the board's UART module, UART_TX is used: only UART_RX, an input, is left
		ICompletionProposal[] inBoard = proposals("demo/b.gpio_board", board.replace("\tOUTPUT UART_TX", "|\tOUTPUT UART_TX"));
		labels = labels(inBoard);
		// Only the input UART_RX is left, so no INPUT_OUTPUT is offered.
		assertFalse(labels.toString(), labels.contains("INPUT_OUTPUT") || labels.contains("}"));
		assertEquals(labels.toString(), List.of("INPUT UART_RX on pin PIN11 (pad: PD7)"),
				labels.stream().filter(l -> l.contains(" on pin ")).collect(Collectors.toList()));
		// The template writes the whole setting with its IO fields and their defaults, ends it
		// with ';', and puts it before the existing OUTPUT line.
		assertTrue(applied(inBoard[0]).contains("{\nINPUT UART_RX -> PIN11 as Pin_UART_RX\n\tIO\n\t\t"
				+ "AFR7 = \"7\",\n\t\tMODER7 = 'Alternate',\n\t\tOT7 = '0x0'\n\t\n;\tOUTPUT UART_TX"));
		// after a module name: the comment and the brace
		assertEquals(List.of("\"Comment\" - STRING", "{"), labels(proposals("demo/c.gpio", app.replace("UART {", "UART |{"))));
	}

	@Test
	public void pinSettingProposesFunctionsThenPinsThenNames() throws Exception {
		// After the direction, only functions of the module's peripheral with that direction are
		// offered, each with its pin and pad.
		ICompletionProposal[] afterDirection = proposals("demo/a.gpio", app + "ADC {\n\tINPUT |\n}\n");
		assertEquals(List.of("ADC_IN12 on pin PIN12 (pad: PD12)"), labels(afterDirection));
		// Applying it also writes the IO fields; MODER12 defaults to 'Analog' for an analog input.
		assertTrue(applied(afterDirection[0]).contains("INPUT ADC_IN12 -> PIN12 as Pin_ADC_IN12\n\tIO\n\t\t"
				+ "MODER12 = 'Analog',\n\t\tOT12 = '0x0',\n\t\tAFR12 = \"0\"\n\t\n;"));
		assertEquals(List.of("UART_TX on pin PIN10 (pad: PD5)"),
				labels(proposals("demo/b.gpio", app.replace("UART {", "UART {\n\tOUTPUT |"))));
		// After the arrow, only the pin for UART_RX is offered.
		assertEquals(List.of("PIN11 (pad: PD7)"),
				labels(proposals("demo/c.gpio", app.replace("UART {", "UART {\n\tINPUT UART_RX -> |"))));
		// Names are built as Pin_ followed by the function or by the pin.
		List<String> labels = labels(proposals("demo/d.gpio", app.replace("-> PIN12 as Pin_LED", "-> PIN12 as |Pin_LED")));
		assertTrue(labels.toString(), labels.containsAll(List.of("Pin_GPIO3_12", "Pin_PIN12")));
		// After the name, the setting either opens IO fields or ends.
		assertEquals(List.of("IO", ";"), labels(proposals("demo/e.gpio", app.replace("as Pin_UART_RX", "as Pin_UART_RX |"))));
	}

	@Test
	public void insideIOMissingFieldsThenTheirDefaults() throws Exception {
		// descriptions: one with a line break, one short
		write("demo/registers.xmi", PluginFixture.read("demo/registers.xmi")
				.replace("Alternate function of pad P3_7. Number", "Alternate function of P3_7&#10;Number")
				.replace("Output type of pad P3_7. 0: push-pull. 1: open drain.", "Output type."));
		// Removing both fields leaves the caret alone in the IO list, so all three fields and the
		// fill-all entry are offered.
		ICompletionProposal[] all = proposals("demo/a.gpio", app.replace("MODER7 = 'Alternate', AFR7 = \"7\"", "|"));
		// AFR7's description is cut at its line break, marked with "..."; the shortened OT7
		// description is shown whole.
		assertEquals(List.of("MODER7 -> Mode of pad P3_7. Selects...", "OT7 -> Output type.",
				"AFR7 -> Alternate function of P3_7...", "-- Add missing attributes with their default values"), labels(all));
		// Filling all fields puts each on its own line.
		assertTrue(applied(all[3]).contains("IO AFR7 = \"7\",\n\t\tMODER7 = 'Alternate',\n\t\tOT7 = '0x0';"));
		// MODER7 is still written, so it is not offered again.
		ICompletionProposal[] missing = proposals("demo/b.gpio", app.replace("AFR7 = \"7\"", "|"));
		assertEquals(List.of("OT7 -> Output type.", "AFR7 -> Alternate function of P3_7...",
				"-- Add missing attributes with their default values"), labels(missing));
		assertTrue(applied(missing[2]).contains("'Alternate', AFR7 = \"7\",\n\t\tOT7 = '0x0';"));
	}

	@Test
	public void fieldNamesWithoutDescriptionOrWhileTyping() throws Exception {
		write("demo/registers.xmi", PluginFixture.read("demo/registers.xmi")
				.replace(" description=\"Output type of pad P3_7. 0: push-pull. 1: open drain.\"", ""));
		// With its description removed, OT7 is labelled with its own name.
		assertEquals(List.of("OT7 -> OT7", "AFR7 -> Alternate function of pad...", "-- Add missing attributes with their default values"),
				labels(proposals("demo/a.gpio", app.replace("AFR7 = \"7\"", "|"))));
		// no ';' yet after the comma
		assertTrue(labels(proposals("demo/b.gpio", app.replace("OT12 = '0x0', AFR12 = \"0\";", "|")))
				.contains("-- Add missing attributes with their default values"));
	}

	@Test
	public void fieldValuesFollowTheField() throws Exception {
		// The third MODER value is shown by its hex code but written by its name, 'Alternate'.
		ICompletionProposal[] moder = proposals("demo/a.gpio", app.replace("MODER12 = 'Output'", "MODER12 = |"));
		assertEquals(4, moder.length);
		assertEquals("\"0x2\" -> Alternate function mode. ...", moder[2].getDisplayString());
		assertTrue(applied(moder[2]).contains("MODER12 = 'Alternate', OT12"));
		String analog = app + "ADC {\n\tINPUT ADC_IN12 -> PIN12 as Pin_ADC\n\t\tIO MODER12 = |'Analog';\n}\n";
		// An analog function allows only 'Analog'.
		assertEquals(List.of("'Analog' -> The only possible value for function: ADC_IN12"), labels(proposals("demo/b.gpio", analog)));
		// OT is one bit, so only '0x0' and '0x1' are offered.
		ICompletionProposal[] oneBit = proposals("demo/c.gpio", app.replace("OT12 = '0x0'", "OT12 = |"));
		assertEquals(2, oneBit.length);
		assertTrue(applied(oneBit[0]).contains("OT12 = '0x0', AFR12") && applied(oneBit[1]).contains("OT12 = '0x1', AFR12"));
	}

	@Test
	public void afrValueFollowsModerAndTheAlternates() throws Exception {
		String only = "\"7\" -> The only possible value for function: UART_RX";
		// AFR gives the function's alternate, "7", when MODER is 'Alternate' or its number '2',
		// and "0" for any other mode.
		assertEquals(List.of(only), labels(proposals("demo/a.gpio", app.replace("AFR7 = \"7\"", "AFR7 = |"))));
		assertEquals(List.of(only), labels(proposals("demo/b.gpio", app.replace("'Alternate', AFR7 = \"7\"", "'2', AFR7 = |"))));
		assertEquals(List.of("\"0\" -> The only possible value for function: UART_RX when MODER is not Alternate"),
				labels(proposals("demo/c.gpio", app.replace("'Alternate', AFR7 = \"7\"", "'Input', AFR7 = |"))));
		// The def now gives UART_RX three alternates, but only "7" and "3" are proposed.
		write("demo/mcu.gpio_def", PluginFixture.read("demo/mcu.gpio_def").replace("INPUT UART_RX alt \"7\";",
				"INPUT UART_RX alt \"7\"; INPUT UART_RX alt \"3\"; INPUT UART_RX alt \"Direct_Analog\";"));
		ICompletionProposal[] alternates = proposals("demo/d.gpio", app.replace("AFR7 = \"7\"", "AFR7 = |"));
		assertEquals(List.of("7", "3"), labels(alternates));
		assertTrue(applied(alternates[1]).contains("AFR7 = \"3\";"));
	}

	@Test
	public void directionsAreCompatible() {
		// LED belongs to the GPIO peripheral, and UART_TX to none.
		Peripheral gpio = GpioDslFactory.eINSTANCE.createPeripheral();
		gpio.setName("GPIO");
		Function led = GpioDslFactory.eINSTANCE.createFunction();
		led.setName("LED");
		led.setPeripheralRef(gpio);
		Function uart = GpioDslFactory.eINSTANCE.createFunction();
		uart.setName("UART_TX");
		com.st.stellar.pinmap.gpio.gpioDsl.Direction either = com.st.stellar.pinmap.gpio.gpioDsl.Direction.INPUT_OR_OUTPUT;
		// On an INPUT_OR_OUTPUT pad a non-GPIO function may be INPUT or OUTPUT but not
		// INPUT_OUTPUT; the GPIO function may be INPUT_OUTPUT.
		assertTrue(GpiocfgValidator.directionsAreCompatible(uart, either, Direction.INPUT));
		assertTrue(GpiocfgValidator.directionsAreCompatible(uart, either, Direction.OUTPUT));
		assertFalse(GpiocfgValidator.directionsAreCompatible(uart, either, Direction.INPUT_OUTPUT));
		assertTrue(GpiocfgValidator.directionsAreCompatible(led, either, Direction.INPUT_OUTPUT));
		assertTrue(GpiocfgValidator.directionsAreCompatible(uart, com.st.stellar.pinmap.gpio.gpioDsl.Direction.OUTPUT, Direction.OUTPUT));
		// A pad fixed as INPUT_OUTPUT does not accept an INPUT setting.
		assertFalse(GpiocfgValidator.directionsAreCompatible(led, com.st.stellar.pinmap.gpio.gpioDsl.Direction.INPUT_OUTPUT, Direction.INPUT));
	}

	private static void write(String path, String content) throws Exception {
		Files.writeString(PluginFixture.file(path).getLocation().toFile().toPath(), content);
	}

	/** The proposals at the caret "|" of a text written to a new workspace file and opened in the editor. */
	private ICompletionProposal[] proposals(String path, String marked) throws Exception {
		// The marked text must hold a "|"; only the first one counts, and since it is removed, the
		// offset falls exactly where it stood.
		int offset = marked.indexOf('|');
		text = marked.substring(0, offset) + marked.substring(offset + 1);
		write(path, text);
		GpioCfgEditor editor = PluginFixture.open(path);
		return PluginFixture.injector().getInstance(XtextContentAssistProcessor.class)
				.computeCompletionProposals(editor.getInternalSourceViewer(), offset);
	}

	private static List<String> labels(ICompletionProposal[] proposals) {
		return Arrays.stream(proposals).map(ICompletionProposal::getDisplayString).collect(Collectors.toList());
	}

	/** The text after the proposal is applied to the text last written. */
	private String applied(ICompletionProposal proposal) {
		// A fresh document each time, so the editor stays unchanged and several proposals can be
		// applied to the same text.
		Document document = new Document(text);
		proposal.apply(document);
		return document.get();
	}
}
