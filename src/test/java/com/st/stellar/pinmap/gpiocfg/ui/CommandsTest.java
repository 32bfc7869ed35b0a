/*
 * Runs the three command handlers of the configuration editor inside a started plugin fixture:
 * adding default register fields, migrating include versions, and opening the package diagram.
 * Each test writes files into the demo workspace, opens one in an editor, and calls the handler
 * directly. The handler finds its file through the active editor. Dialogs are answered by a
 * DialogAnswerer, which records their texts. The workbench's handler service lists the commands
 * that ran, so a test can check what a handler triggered, such as the Xtext format action.
 */
package com.st.stellar.pinmap.gpiocfg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.stellar.pinmap.gpiocfg.glsp.editor.GpioCfgGLSPDiagramEditor;
import com.st.stellar.pinmap.gpiocfg.ui.editor.GpioCfgEditor;
import com.st.stellar.pinmap.gpiocfg.ui.handler.AddDefaultRegisterFields;
import com.st.stellar.pinmap.gpiocfg.ui.handler.MigrateConfiguration;
import com.st.stellar.pinmap.gpiocfg.ui.handler.OpenPackageDiagram;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.e4.ui.internal.workbench.ModelServiceImpl;
import org.eclipse.e4.ui.internal.workbench.PartServiceImpl;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.impl.ApplicationFactoryImpl;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.HandlerService;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The three commands' e4 handlers, called as the workbench calls them, on an editor of the sample workspace.
 */
public class CommandsTest {

	/**
	 * Set only by tests that expect dialogs; tearDown stops it, so a failing test does not leave
	 * it answering for the next test.
	 */
	private DialogAnswerer dialogs;

	@Before
	public void setUp() throws Exception {
		PluginFixture.start();
	}

	@After
	public void tearDown() {
		if (dialogs != null) {
			dialogs.stop();
		}
		PluginFixture.runEvents(50); // the editors' pending UI jobs, while their page still holds them
		// Runs after the event loop is drained, so editors do not run jobs on a closed workbench.
		PluginFixture.stop();
	}

	/**
	 * Writes straight to the file's location on disk, bypassing the workspace API; the test then
	 * opens the path to read the new text.
	 */
	private static void write(String path, String text) throws Exception {
		Files.writeString(PluginFixture.file(path).getLocation().toFile().toPath(), text);
	}

	/**
	 * The ids of commands run through the handler service, in the order they ran.
	 */
	private static List<String> executedCommands() {
		return ((HandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class)).getExecutedCommands();
	}

	@Test
	public void addsTheMissingFieldsOfThePinSettingAtTheCaret() throws Exception {
		// the LED setting is an output on a pad whose GPIO function is INPUT_OR_OUTPUT
		write("demo/app.gpio", PluginFixture.read("demo/app.gpio").replace("MODER12 = 'Output', ", ""));
		GpioCfgEditor editor = PluginFixture.open("demo/app.gpio");
		// The caret sits inside the LED setting's IO list, which now lacks MODER12.
		editor.selectAndReveal(editor.getDocument().get().indexOf("OT12"), 0);
		new AddDefaultRegisterFields().execute();
		// The missing field goes at the end of the IO list, after AFR12, not back where it was
		// removed.
		assertEquals(PluginFixture.read("demo/app.gpio").replace("AFR12 = \"0\";", "AFR12 = \"0\", MODER12 = 'Output';"),
				editor.getDocument().get());
		// The format action is the only command the handler runs.
		assertEquals(List.of("org.eclipse.xtext.ui.FormatAction"), executedCommands());
	}

	@Test
	public void formattingTheSampleFilesChangesNothing() throws Exception {
		for (String path : List.of("demo/app.gpio", "demo/board.gpio_board")) {
			GpioCfgEditor editor = PluginFixture.open(path);
			// Formatting runs through the same command id the field handler uses; the sample files
			// count as already formatted.
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("org.eclipse.xtext.ui.FormatAction", null);
			assertEquals(PluginFixture.read(path), editor.getDocument().get());
		}
	}

	@Test
	public void addsFieldsOnlyToASettingWithIOFieldsAtOrAfterTheCaret() throws Exception {
		write("demo/noio.gpio", "settings noio\ninclude \"board.gpio_board\"\n\nGPIO {\n\tOUTPUT GPIO3_12 -> PIN12 as Pin_LED;\n}\n\n"
				+ "UART {\n\tINPUT UART_RX -> PIN11 as Pin_UART_RX\n\t\tIO MODER7 = 'Alternate';\n}\n");
		GpioCfgEditor editor = PluginFixture.open("demo/noio.gpio");
		String text = editor.getDocument().get();
		// The GPIO setting has no IO fields, and after the last character no setting follows, so
		// neither call may change the text.
		editor.selectAndReveal(text.indexOf("OUTPUT"), 0);
		new AddDefaultRegisterFields().execute();
		editor.selectAndReveal(text.length(), 0);
		new AddDefaultRegisterFields().execute();
		assertEquals(text, editor.getDocument().get());
		// From before the UART module, the next setting with IO fields is the one that gets OT7
		// and AFR7 after MODER7; whitespace is stripped so formatting does not matter.
		editor.selectAndReveal(text.indexOf("UART {"), 0);
		new AddDefaultRegisterFields().execute();
		assertTrue(editor.getDocument().get().replaceAll("\\s", "").contains("IOMODER7='Alternate',OT7='0x0',AFR7=\"7\";"));
		// a file with no configuration yet
		write("demo/blank.gpio", "\n");
		editor = PluginFixture.open("demo/blank.gpio");
		new AddDefaultRegisterFields().execute();
		// A file with no configuration is left as it is.
		assertEquals("\n", editor.getDocument().get());
	}

	/**
	 * canExecute takes no arguments, so it judges whichever file was opened last.
	 */
	private static boolean canMigrate(String path) throws Exception {
		PluginFixture.open(path);
		return new MigrateConfiguration().canExecute();
	}

	@Test
	public void migrationIsOfferedWhenTheIncludedVersionDiffersOrIsNotWritten() throws Exception {
		write("demo/old.gpio_board", "board Old\ninclude \"mcu.gpio_def\" version \"1.0\"\npackage LQFP64\n");
		write("demo/nover.gpio_board", "board NoVersion\ninclude \"mcu.gpio_def\"\npackage LQFP64\n");
		write("demo/old.gpio", "settings old\ninclude \"board.gpio_board\" version \"1.0\"\n");
		write("demo/nover.gpio", "settings nover\ninclude \"board.gpio_board\"\n");
		// The sample files are not offered migration; the files written above include version 1.0
		// or give no version, and are offered it.
		assertFalse(canMigrate("demo/board.gpio_board"));
		assertFalse(canMigrate("demo/app.gpio"));
		assertTrue(canMigrate("demo/old.gpio_board"));
		assertTrue(canMigrate("demo/nover.gpio_board"));
		assertTrue(canMigrate("demo/old.gpio"));
		assertTrue(canMigrate("demo/nover.gpio"));
	}

	@Test
	public void migratesTheFileOnDiskOnceTheUserAgreesAndFormatsTheEditor() throws Exception {
		// One line with a double space, so the file on disk can be told apart from the formatted
		// editor text.
		String old = "settings old include \"board.gpio_board\"  version \"1.0\"\n";
		write("demo/old.gpio", old);
		write("demo/old.gpio_board", "board Old\ninclude \"mcu.gpio_def\" version \"1.0\"\npackage LQFP64\n");
		MApplication application = ApplicationFactoryImpl.eINSTANCE.createApplication();
		GpioCfgEditor editor = PluginFixture.open("demo/old.gpio");
		dialogs = new DialogAnswerer("No");
		// The services are built over a bare application, standing in for the ones the workbench
		// passes to the handler.
		new MigrateConfiguration().execute(new ModelServiceImpl(), new PartServiceImpl(application), application);
		// Declining still shows one dialog but leaves the file on disk as written.
		assertEquals(1, dialogs.seen.size());
		assertEquals(old, PluginFixture.read("demo/old.gpio"));
		dialogs.stop();
		dialogs = new DialogAnswerer("Yes");
		new MigrateConfiguration().execute(new ModelServiceImpl(), new PartServiceImpl(application), application);
		// Agreeing rewrites the include on disk with version 1.2.
		assertTrue(PluginFixture.read("demo/old.gpio").contains("include \"board.gpio_board\" version \"1.2\""));
		// The open editor is formatted but keeps the old version, since the migration went to
		// disk.
		assertEquals("settings old\ninclude \"board.gpio_board\" version \"1.0\"\n", editor.getDocument().get());
		PluginFixture.open("demo/old.gpio_board");
		// The board file just opened is migrated the same way, through its include of the pin-map
		// model.
		new MigrateConfiguration().execute(new ModelServiceImpl(), new PartServiceImpl(application), application);
		assertTrue(PluginFixture.read("demo/old.gpio_board").contains("include \"mcu.gpio_def\" version \"1.2\""));
		// a board outside the workspace whose model include is relative to it
		Path models = Files.createTempDirectory("models");
		// The outside model declares version 2.0, unlike the workspace samples.
		Files.writeString(models.resolve("mcu.gpio_def"), "pinmap version \"2.0\"\n");
		Files.writeString(models.resolve("reg.gpio_board"), "board Reg\ninclude \"mcu.gpio_def\" version \"2.0\"\n");
		// The configuration includes the outside board by its absolute file URI.
		write("demo/reg.gpio", "settings reg\ninclude \"" + models.resolve("reg.gpio_board").toUri() + "\" version \"1.0\"\n");
		PluginFixture.open("demo/reg.gpio");
		new MigrateConfiguration().execute(new ModelServiceImpl(), new PartServiceImpl(application), application);
		// The new version, 2.0, is the one the outside model declares.
		assertTrue(PluginFixture.read("demo/reg.gpio").contains("gpio_board\" version \"2.0\""));
		// One dialog for each of the three agreed migrations.
		assertEquals(3, dialogs.seen.size());
		// The total over all four migrate calls, the declined one included.
		assertEquals(4, executedCommands().size());
	}

	/** An application whose primary data stack and a part labelled "Web Browser" sit side by side. */
	private static MApplication application(MPart browser) {
		// Window, then a sash holding two stacks: the one with the primary data stack id, and a
		// views stack with the browser part.
		MApplication application = ApplicationFactoryImpl.eINSTANCE.createApplication();
		MTrimmedWindow window = MBasicFactory.INSTANCE.createTrimmedWindow();
		MPartSashContainer sash = MBasicFactory.INSTANCE.createPartSashContainer();
		MPartStack editors = MBasicFactory.INSTANCE.createPartStack();
		editors.setElementId("org.eclipse.e4.primaryDataStack");
		MPartStack views = MBasicFactory.INSTANCE.createPartStack();
		browser.setLabel("Web Browser");
		views.getChildren().add(browser);
		sash.getChildren().add(editors);
		sash.getChildren().add(views);
		window.getChildren().add(sash);
		application.getChildren().add(window);
		return application;
	}

	private static void openDiagram(MApplication application) {
		new OpenPackageDiagram().execute(new ModelServiceImpl(), new PartServiceImpl(application), application);
	}

	@Test
	public void opensThePackageDiagramBesideTheWebBrowser() throws Exception {
		MPart browser = MBasicFactory.INSTANCE.createPart();
		MApplication application = application(browser);
		GpioCfgEditor editor = PluginFixture.open("demo/app.gpio");
		OpenPackageDiagram handler = new OpenPackageDiagram();
		assertTrue(handler.canExecute());
		handler.execute(new ModelServiceImpl(), new PartServiceImpl(application), application);
		// The diagram editor becomes active and uses the same file input as the configuration
		// editor.
		GpioCfgGLSPDiagramEditor diagram = (GpioCfgGLSPDiagramEditor) PluginFixture.page().getActiveEditor();
		assertEquals(new FileEditorInput(PluginFixture.file("demo/app.gpio")), diagram.getEditorInput());
		// After opening, the primary data stack sits in a horizontal sash together with the
		// browser's stack.
		Object split = new ModelServiceImpl().find("org.eclipse.e4.primaryDataStack", application).getParent();
		assertTrue(split instanceof MPartSashContainer sash && sash.isHorizontal());
		assertEquals(split, browser.getParent().getParent());
		// The page to show goes in a gen folder of the project, named after the configuration
		// file.
		assertEquals("/demo/gen/app.html", handler.getHtmlFile(handler.getPinSettings(editor.getDocument())).getFullPath().toString());
	}

	@Test
	public void opensThePackageDiagramOnlyForAnErrorFreeConfigurationWithAPackage() throws Exception {
		MApplication application = application(MBasicFactory.INSTANCE.createPart());
		write("demo/broken.gpio", "settings broken\ninclude \"board.gpio_board\"\nGPIO {\n");
		write("demo/nopackage.gpio_board", "board NoPackage\ninclude \"mcu.gpio_def\"\n");
		write("demo/nopackage.gpio", "settings nopackage\ninclude \"nopackage.gpio_board\"\n");
		write("demo/gone.gpio", "settings gone\ninclude \"board.gpio_board\"\n");
		// A board file in the active editor is not a configuration, so the command is unavailable.
		PluginFixture.open("demo/board.gpio_board");
		assertFalse(new OpenPackageDiagram().canExecute());
		dialogs = new DialogAnswerer("OK");
		PluginFixture.open("demo/broken.gpio");
		openDiagram(application);
		PluginFixture.open("demo/nopackage.gpio");
		// A board with no package gives no dialog, since only two are seen below.
		openDiagram(application);
		PluginFixture.open("demo/gone.gpio");
		// The file is deleted from disk while its editor stays open.
		PluginFixture.file("demo/gone.gpio").getLocation().toFile().delete();
		openDiagram(application);
		assertEquals(2, dialogs.seen.size());
		assertTrue(dialogs.seen.get(0).contains("There are errors in the configuration file '/demo/broken.gpio'"));
		assertTrue(dialogs.seen.get(1).contains("Cannot open 'demo/gone.gpio'"));
		// No case opened the diagram, so a configuration editor is still active.
		assertTrue(PluginFixture.page().getActiveEditor() instanceof GpioCfgEditor);
	}
}
