package com.st.stellar.pinmap.gpiocfg.ui;

import com.google.inject.Injector;
import com.st.stellar.pinmap.gpiocfg.ui.editor.GpioCfgEditor;
import com.st.stellar.pinmap.gpiocfg.ui.internal.GpiocfgActivator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Starts the plug-in as the IDE does: its activator, then the (stand-in) workbench over a fresh copy of the sample
 * workspace, whose editors come from plugin.xml.
 */
public final class PluginFixture {

	/**
	 * Also the language name under which the activator keeps the injector.
	 */
	public static final String EDITOR_ID = GpiocfgActivator.COM_ST_STELLAR_PINMAP_GPIOCFG;

	/** The plug-in's own plugin.xml (the tests' class path holds another one, of test parts). */
	public static final File PLUGIN_XML = new File("src/main/resources/plugin.xml");

	private static GpiocfgActivator activator;

	public static File workspace;

	private PluginFixture() {
	}

	public static Workbench start() throws Exception {
		// The activator is started once per JVM and kept between tests; the workspace and
		// workbench are new on every start.
		if (activator == null) {
			activator = new GpiocfgActivator();
			activator.start(null);
		}
		// A fresh temporary copy for each test, so files a test rewrites do not reach the next
		// test or example/workspace.
		workspace = Files.createTempDirectory("pinmap").toFile();
		Path source = new File("example/workspace").toPath();
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				// The walk includes the source root itself; it maps to the workspace directory,
				// which already exists.
				Path target = workspace.toPath().resolve(source.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		return Workbench.start(Display.getDefault(), workspace);
	}

	public static void stop() {
		Workbench.getInstance().stop();
	}

	public static Injector injector() {
		return activator.getInjector(EDITOR_ID);
	}

	public static IWorkbenchPage page() {
		return Workbench.getInstance().getActiveWorkbenchWindow().getActivePage();
	}

	/** A workspace file by its workspace path, e.g. "demo/app.gpio". */
	public static IFile file(String path) {
		// A workspace-relative Eclipse Path, not the java.nio Path imported above.
		return ResourcesPlugin.getWorkspace().getRoot().getFile(new org.eclipse.core.runtime.Path(path));
	}

	public static String read(String path) throws IOException {
		return Files.readString(file(path).getLocation().toFile().toPath());
	}

	public static GpioCfgEditor open(String path) throws PartInitException {
		return (GpioCfgEditor) page().openEditor(new FileEditorInput(file(path)), EDITOR_ID);
	}

	/** Runs the display's events (UI jobs included) for the given time. */
	public static void runEvents(long millis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + millis;
		// Keeps dispatching until the time is up; one long event can run past it.
		while (System.currentTimeMillis() < end) {
			// Sleeps only when no event is waiting, so queued events and UI jobs are handled one
			// after another.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					// Restores the interrupt flag and stops early.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
}
