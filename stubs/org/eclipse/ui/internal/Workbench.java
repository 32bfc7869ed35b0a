/* Stand-in for the Eclipse workbench (org.eclipse.ui.internal.Workbench): the host's entry point.
 * start makes the workbench with one window and one page over an SWT Display, points the workspace
 * at a folder and reads the extensions it needs from the plugin.xml files on the class path. As the
 * Xtext UI plug-in does in the IDE, it activates the handler of org.eclipse.xtext.ui.FormatAction:
 * the format operation of the active Xtext editor's source viewer. */
package org.eclipse.ui.internal;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.codemining.ICodeMiningProvider;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.eclipse.xtext.ui.editor.utils.EditorUtils;

public final class Workbench implements IWorkbench {

	private static Workbench instance;

	private final Display display;
	private final PluginRegistry registry;
	private final WorkbenchWindow window;
	private final SharedImages sharedImages;
	private final HandlerService handlerService = new HandlerService();

	private Workbench(Display display, ClassLoader loader) {
		this.display = display;
		this.registry = new PluginRegistry(loader);
		this.sharedImages = new SharedImages(loader);
		this.window = new WorkbenchWindow(this);
		handlerService.activateHandler("org.eclipse.xtext.ui.FormatAction", new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) {
				// With no text selected, the source viewer formats the whole document
				XtextEditor editor = EditorUtils.getActiveXtextEditor();
				if (editor != null) {
					editor.getInternalSourceViewer().getTextOperationTarget().doOperation(ISourceViewer.FORMAT);
				}
				return null;
			}
		});
	}

	/**
	 * Starts the workbench (stopping one that runs) on the display, which must be the current
	 * thread's. The workspace is workspaceRoot (ResourcesPlugin.setWorkspaceRoot); plugin.xml files
	 * are found through the thread's context class loader.
	 */
	public static Workbench start(Display display, File workspaceRoot) {
		if (instance != null) {
			instance.stop();
		}
		ResourcesPlugin.setWorkspaceRoot(workspaceRoot);
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		instance = new Workbench(display, loader != null ? loader : Workbench.class.getClassLoader());
		return instance;
	}

	/** The running workbench, or null. */
	public static Workbench getInstance() {
		return instance;
	}

	/** Closes the open editors and views and the window; the workbench is no longer running. */
	public void stop() {
		window.close();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public Display getDisplay() {
		return display;
	}

	@Override
	public IWorkbenchWindow getActiveWorkbenchWindow() {
		return window;
	}

	@Override
	public ISharedImages getSharedImages() {
		return sharedImages;
	}

	@Override
	public IEditorRegistry getEditorRegistry() {
		return registry;
	}

	PluginRegistry getRegistry() {
		return registry;
	}

	/** The registered code mining providers enabled for the editor, created anew. */
	public ICodeMiningProvider[] createCodeMiningProviders(IEditorPart editor) throws CoreException {
		return registry.createCodeMiningProviders(editor);
	}

	/** Answers the HandlerService for IHandlerService, else null. */
	@Override
	public <T> T getService(Class<T> api) {
		return api.isInstance(handlerService) ? api.cast(handlerService) : null;
	}
}
