/*
 * Drives GpioCfgEditor through PluginFixture, where each test starts the plug-in over a fresh copy
 * of the sample workspace and opens demo files in editors. The tests check the toolbar diagram
 * item, reactivation on selection, pin-setting lookup, the code mining header, problem markers and
 * the template context type. Tests that edit a document call PluginFixture.runEvents before
 * asserting, so the display's pending events, UI jobs included, have run. Every test ends by
 * stopping the workbench, so no open editor or page carries over into the next test.
 */
package com.st.stellar.pinmap.gpiocfg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.st.stellar.pinmap.gpiocfg.ui.editor.GpioCfgEditor;
import com.st.stellar.pinmap.gpiocfg.ui.templates.GpioCfgTemplateContextType;
import com.st.stellar.pinmap.ui.MyValidatingEditingCallback;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.inlined.LineHeaderAnnotation;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateVariableResolver;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.HandlerService;
import org.eclipse.xtext.ui.codetemplates.templates.TemplatesFactory;
import org.eclipse.xtext.ui.codetemplates.templates.TemplatesPackage;
import org.eclipse.xtext.ui.codetemplates.templates.Variable;
import org.eclipse.xtext.ui.codetemplates.ui.resolvers.IInspectableTemplateVariableResolver;
import org.eclipse.xtext.ui.editor.IXtextEditorCallback;
import org.eclipse.xtext.ui.editor.templates.XtextTemplateContext;
import org.eclipse.xtext.ui.editor.templates.XtextTemplateContextType;
import org.eclipse.xtext.validation.AbstractValidationMessageAcceptor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * GpioCfgEditor and the editor services of the UI module, on the stand-in workbench.
 */
public class EditorTest {

	/**
	 * Id under which the editor's toolbar manager holds the diagram item; diagramItem looks the
	 * item up by this id and casts it to ActionContributionItem.
	 */
	private static final String DIAGRAM = "com.st.stellar.pinmap.gpiocfg.ui.editor.OpenDiagram";

	@Before
	public void setUp() throws Exception {
		// start copies the sample into a new temporary workspace each time, so files written or
		// edited by one test never reach the next.
		PluginFixture.start();
	}

	@After
	public void tearDown() {
		PluginFixture.stop();
	}

	/**
	 * Searches only the toolbar of this editor's own action bars; the result is null when no item
	 * has the id, and the callers would then fail on the null.
	 */
	private static ActionContributionItem diagramItem(GpioCfgEditor editor) {
		return (ActionContributionItem) editor.getEditorSite().getActionBars().getToolBarManager().find(DIAGRAM);
	}

	@Test
	public void activationSetsTheDiagramItemAndListensOnceUntilDisposed() throws Exception {
		GpioCfgEditor app = PluginFixture.open("demo/app.gpio");
		GpioCfgEditor board = PluginFixture.open("demo/board.gpio_board");
		// The same editor type shows the item, with an enabled action, for a .gpio configuration,
		// and hides and disables it for a .gpio_board file.
		assertTrue(diagramItem(app).isVisible() && diagramItem(app).getAction().isEnabled());
		assertFalse(diagramItem(board).isVisible() || diagramItem(board).getAction().isEnabled());
		diagramItem(app).getAction().run();
		// Running the action executes the package-diagram command through the workbench handler
		// service, which records the ids of the commands it has executed.
		assertEquals(List.of("com.st.stellar.pinmap.gpiocfg.ui.command.openPackageDiagram"),
				((HandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class)).getExecutedCommands());

		PluginFixture.page().activate(app);
		IDocument document = app.getDocument();
		List<String> fieldEdits = new ArrayList<>();
		// Records each inserted text that starts with IO, which is how the renumbered field edits
		// show up in the document.
		document.addDocumentListener(new IDocumentListener() {
			@Override
			public void documentChanged(DocumentEvent event) {
				if (event.getText().startsWith("IO")) {
					fieldEdits.add(event.getText());
				}
			}

			@Override
			public void documentAboutToBeChanged(DocumentEvent event) {
			}
		});
		// Replacing PIN12 with PIN11 makes the active editor renumber the setting's IO fields once
		// the events run, giving exactly one IO edit.
		document.replace(document.get().indexOf("PIN12"), 5, "PIN11");
		PluginFixture.runEvents(400);
		assertEquals(1, fieldEdits.size());

		PluginFixture.page().closeEditor(app, false);
		// The editor is now closed, so reverting to PIN12 brings no further IO edit and the count
		// stays at 1.
		document.replace(document.get().indexOf("PIN11"), 5, "PIN12");
		PluginFixture.runEvents(400);
		assertEquals(1, fieldEdits.size());

		// an input that is not a FileEditorInput: the item follows its name
		IFileEditorInput input = new IFileEditorInput() {
			public IFile getFile() {
				return PluginFixture.file("demo/app.gpio");
			}

			public String getName() {
				return "app.gpio";
			}

			// With null returned for every adapter, the file and the name are all the editor can
			// learn from this input.
			public <T> T getAdapter(Class<T> adapter) {
				return null;
			}
		};
		assertTrue(diagramItem((GpioCfgEditor) PluginFixture.page().openEditor(input, PluginFixture.EDITOR_ID)).isVisible());
	}

	@Test
	public void updateStatusLineReactivatesTheEditorWhileAConfigEditorIsVisible() throws Exception {
		IWorkbenchPage page = PluginFixture.page();
		GpioCfgEditor app = PluginFixture.open("demo/app.gpio");
		IWorkbenchPart view = page.showView("com.st.stellar.pinmap.gpiocfg.ui.PinmapOverview");
		// showView made the overview view the active part; selecting in the editor and running the
		// events brings the editor back as the active part.
		app.selectAndReveal(3, 0);
		PluginFixture.runEvents(200);
		assertSame(app, page.getActivePart());

		page.activate(view);
		app.selectAndReveal(5, 0);
		// The editor is closed right after a selection is made in it while the view is active, so
		// any pending reactivation must not bring it back, and the view stays active.
		page.closeEditor(app, false);
		PluginFixture.runEvents(200);
		assertSame(view, page.getActivePart());
	}

	@Test
	public void findsThePinSettingFromItsPropertiesFunctionPinOrModule() throws Exception {
		GpioCfgEditor editor = PluginFixture.open("demo/app.gpio");
		String text = editor.getDocument().get();
		for (String at : new String[] { "OUTPUT", "GPIO3_12", "PIN12", "Status LED", "INPUT" }) {
			// text was read once before the loop, and nothing edits the document, so its offsets
			// still match; each lookup runs inside a read-only access to the document's resource.
			String name = editor.getDocument().readOnly(resource -> editor.getPinSettingNearby(resource, text.indexOf(at)).getName());
			// The anchor is passed as the assertion message, so a failure names the text it came
			// from; INPUT lies on the UART RX setting, and the other anchors all lie on Pin_LED.
			assertEquals(at, at.equals("INPUT") ? "Pin_UART_RX" : "Pin_LED", name);
		}
	}

	@Test
	public void theRegisteredCodeMiningProviderShowsItsHeaderAboveLineOne() throws Exception {
		GpioCfgEditor editor = PluginFixture.open("demo/app.gpio");
		// Lets the code mining be computed before its annotations are read.
		PluginFixture.runEvents(100);
		IAnnotationModel model = editor.getInternalSourceViewer().getAnnotationModel();
		List<Annotation> headers = new ArrayList<>();
		model.getAnnotationIterator().forEachRemaining(a -> {
			// Counts only line headers with a positive height, the ones that take space above a
			// line.
			if (a instanceof LineHeaderAnnotation header && header.getHeight() > 0) {
				headers.add(a);
			}
		});
		assertEquals(1, headers.size());
		assertEquals(editor.getDocument().getLineOffset(1), model.getPosition(headers.get(0)).getOffset());
	}

	@Test
	public void problemsAreMarkedWhenAnEditorOpensAndOnSaveButNotByTheNamedCallbackAfterSave() throws Exception {
		// Writes a board that refers to an unknown pin PIN99 straight to disk; opening it in an
		// editor must already produce problem markers.
		Files.writeString(PluginFixture.file("demo/bad.gpio_board").getLocation().toFile().toPath(),
				PluginFixture.read("demo/board.gpio_board").replace("PIN10", "PIN99"));
		PluginFixture.open("demo/bad.gpio_board");
		assertTrue(PluginFixture.file("demo/bad.gpio_board").findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length > 0);
		Injector injector = PluginFixture.injector();
		IXtextEditorCallback named = injector.getInstance(Key.get(IXtextEditorCallback.class, Names.named("noValidationAfterSave")));
		assertTrue(named instanceof MyValidatingEditingCallback);
		GpioCfgEditor editor = PluginFixture.open("demo/app.gpio");
		IDocument document = editor.getDocument();
		document.replace(document.get().indexOf("GPIO3_12"), 8, "GPIO3_99");
		// The callback bound under the name noValidationAfterSave adds no markers for the unsaved
		// GPIO3_99 edit, while doSave below writes the edit and leaves markers.
		named.afterSave(editor);
		IResource file = PluginFixture.file("demo/app.gpio");
		assertEquals(0, file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length);
		// doSave is given a null progress monitor.
		editor.doSave(null);
		assertTrue(file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length > 0);
	}

	@Test
	public void theTemplateContextTypeResolvesValuesToNothingAndWantsParameters() throws Exception {
		XtextTemplateContextType type = PluginFixture.injector().getInstance(XtextTemplateContextType.class);
		assertTrue(type instanceof GpioCfgTemplateContextType);
		// A template holding only a Values variable with one argument evaluates to the empty
		// string.
		TemplateBuffer buffer = new XtextTemplateContext(type, new Document(), new Position(0), null)
				.evaluate(new Template("t", "", "gpiocfg", "${v:Values(a)}", true));
		assertEquals("", buffer.getString());

		// The first resolver of the type is cast below to IInspectableTemplateVariableResolver, so
		// it is expected to validate parameters.
		TemplateVariableResolver resolver = type.resolvers().next();
		Variable variable = TemplatesFactory.eINSTANCE.createVariable();
		List<EStructuralFeature> errors = new ArrayList<>();
		AbstractValidationMessageAcceptor acceptor = new AbstractValidationMessageAcceptor() {
			@Override
			public void acceptError(String message, EObject object, EStructuralFeature feature, int index, String code,
					String... issueData) {
				errors.add(feature);
			}
		};
		((IInspectableTemplateVariableResolver) resolver).validateParameters(variable, acceptor);
		variable.getParameters().add("a");
		((IInspectableTemplateVariableResolver) resolver).validateParameters(variable, acceptor);
		// Across the call without parameters and the call with parameter a, exactly one error is
		// reported, against the variable's type feature.
		assertEquals(List.of(TemplatesPackage.Literals.VARIABLE__TYPE), errors);
	}
}
