/*
 * Handler that opens the diagram editor for the pin configuration shown in the active Xtext
 * editor. Both canExecute and execute read the root pin settings through getPinSettings, which
 * takes a read-only view of the document's Xtext resource. execute stores the injected model
 * service, part service and application in fields, and splitWindow reads them afterwards, so
 * splitWindow must run only after execute has set them. When the resource has no errors and the
 * included board names a package, the workspace file behind the resource is opened in the diagram
 * editor. The window is then split so that a part labelled Web Browser sits beside the primary
 * editor stack.
 */
package com.st.stellar.pinmap.gpiocfg.ui.handler;

import com.google.inject.Inject;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSettings;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;

import java.util.Collection;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.impl.BasicFactoryImpl;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.ui.editor.utils.EditorUtils;
import org.eclipse.xtext.util.concurrent.IUnitOfWork;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.InputOutput;

/**
 * Opens the package diagram editor for the configuration of the active Xtext
 * editor.
 */

public class OpenPackageDiagram {

	/**
	 * Set on each execute call and read later by splitWindow; they stay null until execute runs
	 * the first time.
	 */
	private EModelService modelService;
	private EPartService partService;
	private MApplication application;

	/**
	 * Injected, but execute and getHtmlFile both replace it with the shared GpioCfgHelper.instance
	 * before use.
	 */
	@Inject
	@Extension
	private GpioCfgHelper gpioCfgHelper;

	private static final Logger LOG = LogManager.getLogger(OpenPackageDiagram.class);

	/**
	 * Element id looked up in the application model to find the part stack that holds the editors;
	 * splitWindow moves this stack into a new sash.
	 */
	private static final String ID_STACK = "org.eclipse.e4.primaryDataStack";

	/**
	 * Enables the command only when an Xtext editor is active and its document yields pin
	 * settings; an empty resource, or a first root with no pin setting, gives null and disables
	 * it.
	 */
	@CanExecute
	public boolean canExecute() {

		XtextEditor xtextEditor = EditorUtils.getActiveXtextEditor();
		if (xtextEditor != null) {
			IXtextDocument xtextDocument = xtextEditor.getDocument();
			PinSettings pinSettings = getPinSettings(xtextDocument);
			return pinSettings != null;
		}
		return false;
	}

	@Execute
	public void execute(EModelService modelService, EPartService partService, MApplication application) {

		this.modelService = modelService;
		this.application = application;
		this.partService = partService;

		gpioCfgHelper = GpioCfgHelper.instance;
		XtextEditor xtextEditor = EditorUtils.getActiveXtextEditor();

		if (xtextEditor != null) {

			IXtextDocument xtextDocument = xtextEditor.getDocument();

			PinSettings pinSettings = getPinSettings(xtextDocument);
			// The errors are the diagnostics recorded on the resource; any nonzero count, for
			// example 1, ends here with a dialog naming the file by its platform path.
			int nErrors = pinSettings.eResource().getErrors().size();
			boolean hasErrors = (nErrors > 0);

			if (hasErrors) {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Open Package Diagram",
						NLS.bind(
								"There are errors in the configuration file ''{0}''\n\nPackage diagram is not updated",
								pinSettings.eResource().getURI().toPlatformString(true)));
				return;
			}

			// Check whether a package is specified
			com.st.stellar.pinmap.gpio.gpioDsl.Package pkg = GpioCfgHelper.getBoard(pinSettings.getIncludedBoard())
					.getPackage();
			// Without a package on the included board the command ends silently, without a dialog
			// and without splitting the window.
			if (pkg == null) {
				return;
			}

			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			try {

				String editorId = "com.st.stellar.pinmap.gpiocfg.glsp.editor.GpioCfgGLSPDiagramEditor";
				IFile ifile = getGpioFile(pinSettings);

				// MATCH_INPUT | MATCH_ID makes openEditor bring forward an editor already open on
				// the same file with the same id instead of opening a second one; splitWindow runs
				// after both branches.
				if (ifile.exists())
					page.openEditor(new FileEditorInput(ifile), editorId, true,
							IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
				else 
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Open Package Diagram",
							NLS.bind(
							
									"Cannot open ''{0}''\n\n Pinmap configuration diagram...\n\n",
									ifile.toString().replace("L/", "")));
				// Split Window
				splitWindow();

			} catch (PartInitException e) {
				// A failure to open the editor is only logged, and splitWindow is skipped because
				// the exception jumps past it.
				LOG.error(e.getMessage());
			}
		}
	}

	/**
	 * The resource URI is first normalized by the resource set's URI converter; its platform
	 * string, with encoding kept, then becomes a path under the workspace root. The returned
	 * handle may name a file that does not exist, which execute checks.
	 */
	public IFile getGpioFile(PinSettings pinSettings) {

		URI uri = pinSettings.eResource().getURI();
		uri = pinSettings.eResource().getResourceSet().getURIConverter().normalize(uri);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		return root.getFile(new Path(uri.toPlatformString(true)));
	}

	/**
	 * Runs under the document's read lock via tryReadOnly and returns the pin setting of the first
	 * root object, or null when the resource has no contents or that root has no pin setting. The
	 * first root is cast to PinConfiguration.
	 */
	public PinSettings getPinSettings(IXtextDocument xtextDocument) {
		return xtextDocument.tryReadOnly(new IUnitOfWork<PinSettings, XtextResource>() {
			@Override
			public PinSettings exec(XtextResource state) throws Exception {
				PinSettings rootObject = null;
				EList<EObject> contents = state.getContents();

				if (!contents.isEmpty()) {
					EObject eObject = contents.get(0);

					PinConfiguration configuration = (PinConfiguration) eObject;
					if (configuration.getPinSetting() != null)
						rootObject = configuration.getPinSetting();
				}

				return rootObject;
			}
		});

	}

	/**
	 * Moves the primary editor stack and the web browser part side by side into a new horizontal
	 * sash. Returns whether the new browser stack was added to the sash, and false when no browser
	 * part is found or the browser's parent already has container data.
	 */
	public boolean splitWindow() {

		MPartStack stack = (MPartStack) modelService.find(ID_STACK, application);
		MPart webBrowserPart = null;

		// Find web browser
		Collection<MPart> parts = partService.getParts();
		// Every part is scanned and the last one labelled exactly "Web Browser" is kept; equals is
		// case sensitive.
		for (MPart p : parts) {
			if ((p.getLabel() != null) && p.getLabel().equals("Web Browser")) {
				webBrowserPart = p;
			}
		}

		boolean status = false;

		if (webBrowserPart != null) {
			
			InputOutput.println(webBrowserPart);
			MElementContainer<MUIElement> curParent = stack.getParent();
			MElementContainer<MUIElement> webBrowserParent = webBrowserPart.getParent();

			// only when the browser's parent has no container data
			if ((webBrowserParent.getContainerData() == null) || webBrowserParent.getContainerData().isEmpty()) {

				MPartSashContainer newSash = BasicFactoryImpl.eINSTANCE.createPartSashContainer();
				newSash.setElementId("newSashContainer");
				newSash.setHorizontal(true);

				// attach new sash to prior parent
				curParent.getChildren().add(newSash);

				// add config diagram
				newSash.getChildren().add(stack);
				// Both children get the weight "5000", so the sash gives them equal shares of its
				// width.
				stack.setContainerData("5000");

				// add web browser
				MPartStack newstack = BasicFactoryImpl.eINSTANCE.createPartStack();
				newstack.setElementId("newPartStack");
				// Moving the browser part into the new stack likewise detaches it from its
				// previous parent.
				newstack.getChildren().add(webBrowserPart);
				newstack.setSelectedElement(webBrowserPart);
				newstack.setContainerData("5000");
				status = newSash.getChildren().add(newstack);
			}

		}

		return status;
	}

	/**
	 * Asks the shared helper for the generated file with the html extension that belongs to these
	 * pin settings.
	 */
	public IFile getHtmlFile(PinSettings pinSettings) {

		gpioCfgHelper = GpioCfgHelper.instance;
		return gpioCfgHelper.getGenerationFile(pinSettings, "html");
	}
}
