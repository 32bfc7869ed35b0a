/*
 * Runs the new-file wizards for boards and for pin configurations against the sample workspace and
 * a model registry that setUp writes to a temporary folder and points ModelProvider's registry
 * property at. open initialises a wizard for a selection and creates its dialog, after which tests
 * read the second page's combos and buttons, set the first page's file name and call performFinish
 * directly. Results are checked by reading the written file with whitespace collapsed, by parsing
 * and linking it, and through the navigator's selection, the active editor or the error dialogs a
 * DialogAnswerer closes with OK.
 */
package com.st.stellar.pinmap.gpiocfg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.stellar.model.lib.utils.ModelProvider;
import com.st.stellar.pinmap.gpiocfg.ui.wizard.PinmapBoardWizard;
import com.st.stellar.pinmap.gpiocfg.ui.wizard.PinmapConfigModelWizard;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.xtext.resource.XtextResourceSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The new-file wizards, opened as the workbench opens them, on the sample workspace and registered models.
 */
public class WizardsTest {

	/** A navigator the wizards select the new file in (registered by the test plugin.xml). */
	public static class Navigator extends ViewPart implements ISetSelectionTarget {
		/**
		 * Last selection a wizard passed to selectReveal; it stays null if none was passed.
		 */
		ISelection selection;

		@Override
		public void selectReveal(ISelection selection) {
			this.selection = selection;
		}

		@Override
		public void createPartControl(Composite parent) {
		}

		@Override
		public void setFocus() {
		}
	}

	private DialogAnswerer dialogs;
	private String models;

	@Before
	public void setUp() throws Exception {
		PluginFixture.start();
		// registered models: the sample's pin-map model as version 2.0 with package QFN48, and a board of it
		Path folder = Files.createTempDirectory("models");
		Path sample = new File("example/workspace/demo").toPath();
		Files.copy(sample.resolve("registers.xmi"), folder.resolve("registers.xmi"));
		// The sample definition is kept unchanged as old.gpio_def and rewritten as mcu.gpio_def
		// with package QFN48 and version 2.0, and the board is derived from the sample board the
		// same way.
		Files.copy(sample.resolve("mcu.gpio_def"), folder.resolve("old.gpio_def"));
		Files.writeString(folder.resolve("mcu.gpio_def"),
				Files.readString(sample.resolve("mcu.gpio_def")).replace("LQFP64", "QFN48").replace("1.2", "2.0"));
		Files.writeString(folder.resolve("eval.gpio_board"),
				Files.readString(sample.resolve("board.gpio_board")).replace("LQFP64", "QFN48").replace("1.2", "2.0"));
		// Each registry line gives a kind and a file name; mcu.gpio_def is flagged default=true,
		// and the board wizard preselects it.
		Files.writeString(folder.resolve("models"),
				"gpio_def old.gpio_def\ngpio_def mcu.gpio_def default=true\ngpio_board eval.gpio_board\n");
		System.setProperty(ModelProvider.REGISTRY_PROPERTY, folder.resolve("models").toString());
		models = folder.toUri().toString().replace("file:///", "file:/");
	}

	@After
	public void tearDown() {
		// The property is cleared so later tests see no registry, and the answerer is stopped
		// before the events run so it presses no further buttons.
		System.clearProperty(ModelProvider.REGISTRY_PROPERTY);
		if (dialogs != null) {
			dialogs.stop();
		}
		PluginFixture.runEvents(50); // the editors' pending UI jobs, while their page still holds them
		PluginFixture.stop();
	}

	/** The wizard's dialog, created as the workbench creates it for a selection. */
	private static void open(INewWizard wizard, Object... selection) {
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(selection));
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// create builds the pages' controls without opening the dialog, so tests can read and set
		// them without entering a modal loop.
		dialog.create();
	}

	/**
	 * Adds each control of the given type in the tree under control, control itself included, to
	 * found in depth-first order, and returns found.
	 */
	private static <T extends Control> List<T> controls(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				controls(child, type, found);
			}
		}
		return found;
	}

	private static List<Combo> combos(IWizard wizard) {
		// Combos of the second page in tree order; tests take index 0 as the model or board combo
		// and index 1 as the package combo.
		return controls(wizard.getPages()[1].getControl(), Combo.class, new ArrayList<>());
	}

	private static WizardNewFileCreationPage filePage(IWizard wizard) {
		return (WizardNewFileCreationPage) wizard.getPages()[0];
	}

	private static void assertParsesAndLinks(String path) {
		// Loads the file through a resource set from the editor's injector, resolves all cross
		// references and expects no errors; the path serves as the assertion message.
		XtextResourceSet resourceSet = PluginFixture.injector().getInstance(XtextResourceSet.class);
		Resource resource = resourceSet.getResource(URI.createPlatformResourceURI(path, true), true);
		EcoreUtil.resolveAll(resourceSet);
		assertEquals(path, List.of(), resource.getErrors());
	}

	@Test
	public void createsABoardOfTheChosenModelAndPackage() throws Exception {
		Navigator navigator = (Navigator) PluginFixture.page().showView("test.navigator");
		PinmapBoardWizard wizard = new PinmapBoardWizard();
		open(wizard, PluginFixture.file("demo/app.gpio").getProject());
		assertEquals("myBoard.gpio_board", filePage(wizard).getFileName());
		Combo model = combos(wizard).get(0);
		Combo pack = combos(wizard).get(1);
		// The model combo lists the two registered definitions by full URI, then the workspace's
		// own mcu.gpio_def by bare name, and starts on the default-flagged entry.
		assertEquals(List.of(models + "old.gpio_def", models + "mcu.gpio_def", "mcu.gpio_def"), List.of(model.getItems()));
		assertEquals(models + "mcu.gpio_def", model.getText());
		assertEquals(List.of("QFN48"), List.of(pack.getItems()));
		model.select(2);
		// The package combo follows the chosen model: QFN48 for the registered default, LQFP64
		// after index 2 picks the workspace definition.
		assertEquals(List.of("LQFP64"), List.of(pack.getItems()));
		assertTrue(wizard.performFinish());
		PluginFixture.runEvents(100);
		assertEquals("board myBoard include \"mcu.gpio_def\" version \"1.2\" package LQFP64",
				PluginFixture.read("demo/myBoard.gpio_board").replaceAll("\\s+", " ").trim());
		assertParsesAndLinks("demo/myBoard.gpio_board");
		IFile file = PluginFixture.file("demo/myBoard.gpio_board");
		// Finishing also gives the project the Xtext nature, selects the new file in the navigator
		// and opens it in the active editor.
		assertTrue(file.getProject().hasNature("org.eclipse.xtext.ui.shared.xtextNature"));
		assertEquals(new StructuredSelection(file), navigator.selection);
		assertEquals(new FileEditorInput(file), PluginFixture.page().getActiveEditor().getEditorInput());
	}

	/**
	 * Items of the board combo from the latest createConfiguration run.
	 */
	private List<String> boards;

	/** Runs the configuration wizard on the demo project with the first board and the import mode of that label. */
	private String createConfiguration(String mode) throws Exception {
		PinmapConfigModelWizard wizard = new PinmapConfigModelWizard();
		open(wizard, PluginFixture.file("demo/app.gpio").getProject());
		boards = List.of(combos(wizard).get(0).getItems());
		for (Button button : controls(wizard.getPages()[1].getControl(), Button.class, new ArrayList<>())) {
			// Only the button labelled mode ends up selected; each other button of the page is
			// deselected.
			button.setSelection(button.getText().equals(mode));
		}
		// The proposed name is read before finishing: Config.gpio on the first run, Config1.gpio
		// on a second run in the same test.
		String path = "demo/" + filePage(wizard).getFileName();
		assertTrue(wizard.performFinish());
		assertParsesAndLinks(path);
		return PluginFixture.read(path).replaceAll("\\s+", " ").trim();
	}

	@Test
	public void createsAConfigurationThatIncludesTheChosenBoard() throws Exception {
		assertEquals("settings Config include \"" + models + "eval.gpio_board\" version \"2.0\"",
				createConfiguration("Do not import board"));
		// Registered boards come first by full URI, then the workspace board by bare name; without
		// an import the configuration includes the registered board with its version 2.0.
		assertEquals(List.of(models + "eval.gpio_board", "board.gpio_board"), boards);
		assertEquals(new FileEditorInput(PluginFixture.file("demo/Config.gpio")),
				PluginFixture.page().getActiveEditor().getEditorInput());
	}

	@Test
	public void importsTheBoardIntoTheWorkspaceOrCopiesItsModules() throws Exception {
		assertEquals("settings Config include \"eval.gpio_board\" version \"2.0\"",
				createConfiguration("Import board into the workspace"));
		// Importing writes eval.gpio_board into the project, includes it by bare name, and the
		// imported board refers to its definition by full URI.
		assertTrue(PluginFixture.read("demo/eval.gpio_board").contains("include \"" + models + "mcu.gpio_def\""));
		assertParsesAndLinks("demo/eval.gpio_board");
		// Copying the board's definitions puts its module blocks, here the UART block, into the
		// configuration, which this second run names Config1.
		assertTrue(createConfiguration("Copy board definitions into pin configuration").startsWith("settings Config1 include \""
				+ models + "eval.gpio_board\" version \"2.0\" UART \"Debug console\" { OUTPUT UART_TX -> PIN10 as Pin_UART_TX IO"));
	}

	@Test
	public void numbersTheDefaultNameWhenTaken() throws Exception {
		// Empty files that already hold the default names make both wizards propose the next
		// number, even when the selection is a file rather than a project.
		Files.writeString(PluginFixture.file("demo/myBoard.gpio_board").getLocation().toFile().toPath(), "");
		Files.writeString(PluginFixture.file("demo/Config.gpio").getLocation().toFile().toPath(), "");
		PinmapBoardWizard board = new PinmapBoardWizard();
		open(board, PluginFixture.file("demo/app.gpio"));
		assertEquals("myBoard1.gpio_board", filePage(board).getFileName());
		PinmapConfigModelWizard config = new PinmapConfigModelWizard();
		open(config, PluginFixture.file("demo/app.gpio"));
		assertEquals("Config1.gpio", filePage(config).getFileName());
	}

	@Test
	public void finishWithoutATargetFileShowsTheError() throws Exception {
		dialogs = new DialogAnswerer("OK");
		PinmapBoardWizard board = new PinmapBoardWizard();
		// Without a selection no container is chosen, so each finish fails and shows an error
		// dialog, which the answerer records and closes.
		open(board);
		assertFalse(board.performFinish());
		PinmapConfigModelWizard config = new PinmapConfigModelWizard();
		open(config);
		assertFalse(config.performFinish());
		assertEquals(2, dialogs.seen.size());
		assertTrue(dialogs.seen.get(1).contains("No target file or container selected."));
	}

	@Test
	public void finishThatCannotWriteTheFileShowsTheError() throws Exception {
		dialogs = new DialogAnswerer("OK");
		PinmapBoardWizard board = new PinmapBoardWizard();
		open(board, PluginFixture.file("demo/app.gpio"));
		filePage(board).setFileName("my-board.gpio_board"); // not an ID: the board's name cannot be written
		assertFalse(board.performFinish());
		PinmapConfigModelWizard config = new PinmapConfigModelWizard();
		open(config, PluginFixture.file("demo/app.gpio"));
		filePage(config).setFileName("my-config.gpio");
		assertFalse(config.performFinish());
		assertEquals(2, dialogs.seen.size());
		// The hyphenated configuration name fails too, and its dialog names the workspace path it
		// could not create.
		assertTrue(dialogs.seen.get(1).contains("Cannot create /demo/my-config.gpio: "));
	}

	@Test
	public void filesInASubfolderIncludeTheProjectsModelsFromThere() throws Exception {
		// The subfolder is created on disk only; with it selected, both wizards write there and
		// include the project's files through ../ paths.
		PluginFixture.file("demo/sub/x").getLocation().toFile().getParentFile().mkdir();
		PinmapBoardWizard board = new PinmapBoardWizard();
		open(board, PluginFixture.file("demo/sub/x").getParent());
		// Index 2 is again the workspace definition, written as ../mcu.gpio_def from the
		// subfolder.
		combos(board).get(0).select(2);
		assertTrue(board.performFinish());
		assertEquals("board myBoard include \"../mcu.gpio_def\" version \"1.2\" package LQFP64",
				PluginFixture.read("demo/sub/myBoard.gpio_board").replaceAll("\\s+", " ").trim());
		PinmapConfigModelWizard config = new PinmapConfigModelWizard();
		open(config, PluginFixture.file("demo/sub/myBoard.gpio_board"));
		Combo boards = combos(config).get(0);
		// The workspace board is chosen by its relative label rather than by a fixed index.
		boards.select(boards.indexOf("../board.gpio_board"));
		assertTrue(config.performFinish());
		assertEquals("settings Config include \"../board.gpio_board\" version \"1.2\"",
				PluginFixture.read("demo/sub/Config.gpio").replaceAll("\\s+", " ").trim());
		assertParsesAndLinks("demo/sub/Config.gpio");
	}
}
