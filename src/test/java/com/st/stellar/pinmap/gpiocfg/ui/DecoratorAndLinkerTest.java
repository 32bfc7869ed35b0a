/*
 * Covers the plugin's declarations. The board file decorator is built from the class that
 * plugin.xml names and is fed problem markers of rising severity. The overview selection linker
 * comes from the injector and is checked on fake selection providers that record listeners. The
 * overview view and a configuration editor are shown to follow each other's selection. The last
 * test collects every class name that plugin.xml and its e4 model fragment refer to and loads each
 * one.
 */
package com.st.stellar.pinmap.gpiocfg.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.st.stellar.pinmap.gpiocfg.ui.editor.GpioCfgEditor;

/**
 * The board decorator and the overview linker as plugin.xml and the injector give them, and the classes plugin.xml
 * and its model fragment name.
 */
public class DecoratorAndLinkerTest {

	@Before
	public void setUp() throws Exception {
		PluginFixture.start();
	}

	@After
	public void tearDown() {
		PluginFixture.stop();
	}

	private static NodeList declared(String tag) throws Exception {
		// plugin.xml is parsed again on each call; the tag "*" matches every element.
		try (InputStream in = new FileInputStream(PluginFixture.PLUGIN_XML)) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(tag);
		}
	}

	private static Image decorate(ILabelDecorator decorator, IFile file, int severity) throws Exception {
		// A negative severity adds no marker. Markers build up on the file across calls, so each
		// image reflects every marker added so far.
		if (severity >= 0) {
			file.createMarker(IMarker.PROBLEM).setAttribute(IMarker.SEVERITY, severity);
		}
		return decorator.decorateImage(null, file);
	}

	@Test
	public void boardFilesShowTheirWorstProblem() throws Exception {
		// The first decorator element gives the class, which is made through its no-argument
		// constructor, as the workbench would make it.
		String type = ((Element) declared("decorator").item(0)).getAttribute("class");
		ILabelDecorator decorator = (ILabelDecorator) Class.forName(type).getDeclaredConstructor().newInstance();
		IFile board = PluginFixture.file("demo/board.gpio_board");
		Image plain = decorate(decorator, board, -1);
		assertNotNull(plain);
		// An info marker alone leaves the plain image.
		assertSame(plain, decorate(decorator, board, IMarker.SEVERITY_INFO));
		Image warning = decorate(decorator, board, IMarker.SEVERITY_WARNING);
		Image error = decorate(decorator, board, IMarker.SEVERITY_ERROR);
		assertTrue(warning != null && error != null);
		assertNotSame(plain, warning);
		assertNotSame(plain, error);
		assertNotSame(warning, error);
		// Configuration files and projects are not decorated.
		assertNull(decorator.decorateImage(null, PluginFixture.file("demo/app.gpio")));
		assertNull(decorator.decorateImage(null, board.getProject()));
	}

	/** Keeps the listeners added to it, plain and post-selection ones apart. */
	private static class Listeners implements IPostSelectionProvider {
		final Set<ISelectionChangedListener> plain = new HashSet<>();
		final Set<ISelectionChangedListener> post = new HashSet<>();

		@Override
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			plain.add(listener);
		}

		@Override
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			plain.remove(listener);
		}

		@Override
		public void addPostSelectionChangedListener(ISelectionChangedListener listener) {
			post.add(listener);
		}

		@Override
		public void removePostSelectionChangedListener(ISelectionChangedListener listener) {
			post.remove(listener);
		}

		@Override
		public ISelection getSelection() {
			return StructuredSelection.EMPTY;
		}

		@Override
		public void setSelection(ISelection selection) {
		}

		/**
		 * All listeners still registered, of both kinds.
		 */
		int size() {
			return plain.size() + post.size();
		}
	}

	/**
	 * An editor reduced to a language name and a selection provider, enough for the linker to
	 * accept or reject it.
	 */
	private static XtextEditor editor(String language, ISelectionProvider selectionProvider) {
		return new XtextEditor() {
			@Override
			public String getLanguageName() {
				return language;
			}

			@Override
			public ISelectionProvider getSelectionProvider() {
				return selectionProvider;
			}
		};
	}

	@Test
	public void linkerListensToTheOverviewAndOneEditorOfTheLanguage() throws Exception {
		String language = PluginFixture.open("demo/app.gpio").getLanguageName();
		PinmapOverview view = (PinmapOverview) PluginFixture.page().showView("com.st.stellar.pinmap.gpiocfg.ui.PinmapOverview");
		assertNotNull(view.getControl());
		Listeners overview = new Listeners();
		view.getSite().setSelectionProvider(overview);
		PinmapOverviewSelectionLinker linker = PluginFixture.injector().getInstance(PinmapOverviewSelectionLinker.class);
		// Activation adds one plain listener to the overview's selection provider.
		linker.activate();
		assertEquals(1, overview.plain.size());

		Listeners first = new Listeners();
		Listeners other = new Listeners();
		Listeners second = new Listeners();
		linker.setXtextEditor(editor(language, first));
		assertEquals(1, first.post.size());
		// An editor of another language is ignored, and the linker also stops listening to the
		// previous editor.
		linker.setXtextEditor(editor("org.example.Other", other));
		assertEquals(0, first.size() + other.size());
		linker.setXtextEditor(editor(language, second));
		assertEquals(1, second.post.size());
		linker.deactivate();
		// Deactivation removes every listener it added, on the overview and on the current editor.
		assertEquals(0, overview.size() + second.size());
	}

	@Test
	public void overviewAndEditorSelectTheSameSetting() throws Exception {
		GpioCfgEditor editor = PluginFixture.open("demo/app.gpio");
		PinmapOverview view = (PinmapOverview) PluginFixture.page().showView("com.st.stellar.pinmap.gpiocfg.ui.PinmapOverview");
		org.eclipse.swt.widgets.List rows = (org.eclipse.swt.widgets.List) view.getControl();
		String[] names = { "Pin_LED", "Pin_UART_RX" };
		// The list shows the names of the settings, in file order.
		assertArrayEquals(names, rows.getItems());
		String text = editor.getDocument().get();
		PluginFixture.page().activate(editor);
		for (int i = 0; i < names.length; i++) {
			editor.selectAndReveal(text.indexOf(names[i]), 0);
			// The editor's post-selection reaches the view only after events are run.
			PluginFixture.runEvents(1000);
			assertEquals(i, rows.getSelectionIndex());
		}
		for (int i = 0; i < names.length; i++) {
			PluginFixture.page().activate(view);
			rows.setSelection(i);
			// Setting the selection from code fires no event, so the selection event is sent by
			// hand.
			rows.notifyListeners(SWT.Selection, new Event());
			// Choosing a row selects the setting's name in the editor.
			assertEquals(names[i], ((ITextSelection) editor.getSelectionProvider().getSelection()).getText());
		}
		PluginFixture.runEvents(50); // the editor's pending UI jobs, while its page still holds it
	}

	@Test
	public void everyClassPluginXmlAndItsFragmentNameExists() throws Exception {
		List<String> names = new ArrayList<>();
		NodeList elements = declared("*");
		for (int i = 0; i < elements.getLength(); i++) {
			String type = ((Element) elements.item(i)).getAttribute("class");
			if (!type.isEmpty()) {
				// A class attribute may hold several names separated by ':', and each is counted.
				names.addAll(List.of(type.split(":")));
			}
		}
		// The fragment path is relative to plugin.xml's folder.
		String fragment = Files.readString(new File(PluginFixture.PLUGIN_XML.getParentFile(),
				((Element) declared("fragment").item(0)).getAttribute("uri")).toPath());
		// Classes in the fragment are referred to as bundleclass URIs; the part after the bundle
		// name is the class name.
		Matcher uri = Pattern.compile("bundleclass://[^/]+/([\\w.]+)").matcher(fragment);
		while (uri.find()) {
			names.add(uri.group(1));
		}
		// The expected count of names from both files.
		assertEquals(names.toString(), 13, names.size());
		for (String name : names) {
			// Loaded without initialisation, so only the class's existence is checked and no
			// static code runs.
			Class.forName(name, false, getClass().getClassLoader());
		}
	}
}
