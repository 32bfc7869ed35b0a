/*
 * Extends the Xtext editor for gpiocfg files with three behaviours. At init it registers a page
 * part listener that, on each activation of this editor, shows and enables the OpenDiagram toolbar
 * action only for inputs named *.gpio. The same listener attaches a single document listener once
 * a document exists. When a replacement's text equals the pin name of the PinSetting at the change
 * offset, that document listener schedules GpioCfgEditStrategyProvider.adaptFieldInstances on the
 * UI thread. updateStatusLine schedules a job that reactivates this editor while any config editor
 * is visible on the active page, and dispose detaches both listeners.
 */
package com.st.stellar.pinmap.gpiocfg.ui.editor;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.st.stellar.pinmap.gpio.gpioDsl.Function;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;
import com.st.stellar.pinmap.gpioCfg.PinProperties;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpiocfg.ui.autoedit.GpioCfgEditStrategyProvider;

import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.util.BundleUtility;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.xtext.resource.EObjectAtOffsetHelper;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.osgi.framework.Bundle;

/**
 * Simple subclass to override some methods. Currently adapts the opening of the editor with the gpiocfg, by setting the enabled status of the graphic editor
 * based on the configuration file name
 *
 */
public class GpioCfgEditor extends XtextEditor {

	static final Logger LOGGER = Logger.getLogger(GpioCfgEditor.class);
	private static final String PLUGIN_ID = "com.st.stellar.pinmap.gpiocfg.ui";
	/**
	 * Kept in a field so that dispose can remove the same instance that init added.
	 */
	private IPartListener partListener;
	/**
	 * Stays null until the first activation with a document; the null check in partActivated
	 * prevents it from being added twice.
	 */
	private MyDocumentListener documentListener = null;
	/**
	 * getPinSettingNearby calls get() once for each offset it resolves.
	 */
	@Inject
	Provider<EObjectAtOffsetHelper> helper;

	public GpioCfgEditor() {
		super();
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);

		// Whether the diagram action is enabled depends only on the file extension of the input's name.
		boolean isGpioFile = input.getName().endsWith(".gpio");
		

		partListener = new IPartListener() {
			
			@Override
			public void partOpened(IWorkbenchPart part) {
			}
			
			@Override
			public void partDeactivated(IWorkbenchPart part) {
				
			}
			
			@Override
			public void partClosed(IWorkbenchPart part) {
				
			}
			
			@Override
			public void partBroughtToTop(IWorkbenchPart part) {
				
			}
			
			@Override
			public void partActivated(IWorkbenchPart part) {
				// The listener is registered on the whole page and so hears every part; only
				// activation of this editor is acted on.
				if (part.equals(GpioCfgEditor.this)) {
					Stream<ActionContributionItem> items = Arrays.stream(getEditorSite()
							.getActionBars()
							.getToolBarManager()
							.getItems())
						.filter(ActionContributionItem.class::isInstance)
						.map(ActionContributionItem.class::cast);
					
					// Looks up the diagram action by its contribution id among the site's toolbar
					// items; if the action is absent, nothing changes.
					Optional<ActionContributionItem> open = items
							.filter(item -> item.getId().equals("com.st.stellar.pinmap.gpiocfg.ui.editor.OpenDiagram"))
							.findFirst();
					open.ifPresent(item -> item.getAction().setEnabled(isGpioFile));
					open.ifPresent(item -> item.setVisible(isGpioFile));
					
					IXtextDocument document = getDocument();
					// Attaching happens here, not in init, because the document may not exist yet
					// when init runs.
					if (document != null && GpioCfgEditor.this.documentListener == null) {
						GpioCfgEditor.this.documentListener = new MyDocumentListener();
						document.addDocumentListener(documentListener);
					}
				}
			}
		};
		site.getPage().addPartListener(this.partListener);
	}
	
	class MyDocumentListener implements IDocumentListener{

		@Override
		public void documentChanged(final DocumentEvent event) {
			if (event.fDocument instanceof IXtextDocument)
			{
				// Requires a replacement of existing text (fLength > 0) by more than two
				// characters. Replacing PA1 with PB12 qualifies, while typing a single character
				// does not.
				if (event.fLength > 0 && event.fText.length() > 2)
				{
					final IXtextDocument doc = (IXtextDocument)event.fDocument;
					
					PinSetting ps = GpioCfgEditStrategyProvider.instance.getPinSetting(doc, event.getOffset());
					// Acts only when the new text is exactly the name of the pin in the PinSetting
					// found at the start of the change.
					if (ps != null && ps.getPin().getName().equals(event.getText()))
					{
						// the replaced text is the pin name: adapt the field instances shortly afterwards in the UI thread
						UIJob uiJob = new UIJob("showConsole") {
						     public IStatus runInUIThread(IProgressMonitor monitor) {
									// Receives the replaced range's offset and length, plus the
									// new text followed by a space.
									GpioCfgEditStrategyProvider.instance.adaptFieldInstances(doc, event.getOffset(), event.getLength(), event.getText() + " ");
						         return Status.OK_STATUS;
						     }
						 };
						 // Deferring the edit to a job keeps it out of the documentChanged
						 // callback; the 100 ms delay runs it after the current change.
						 uiJob.schedule(100);
					}
				}
			}
		}
		@Override
		public void documentAboutToBeChanged(DocumentEvent event) {
			
		}
	}
	
	@Override
	public void dispose() {
		if (partListener != null) {
			// Removing the listener from the page stops the page from calling back into this
			// editor after disposal.
			getSite().getPage().removePartListener(partListener);
		}
		IXtextDocument document = getDocument();
		if (document != null && documentListener != null)
			document.removeDocumentListener(documentListener);

		super.dispose();
	}
	
	/**
	 * Resolves paths such as icons/board.png against this plugin; GpioBoardDecorator loads its
	 * images this way.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	/**
	 * Tries the workbench's shared images first, with the path as key. It returns null if the
	 * bundle is not ready, and otherwise loads the file from the bundle, giving null when no image
	 * is found.
	 */
	public static ImageDescriptor imageDescriptorFromPlugin(String plugin, String imageFilePath) {
		if (plugin == null || imageFilePath == null)
			 throw new IllegalArgumentException();
			
			//       if an image has been previously registered, answer it
			IWorkbench workbench= PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench() : null;
			ImageDescriptor imageDescriptor= workbench == null ? null : workbench.getSharedImages().getImageDescriptor(imageFilePath);
			if (imageDescriptor != null)
			 return imageDescriptor;
			Bundle bundle= Platform.getBundle(plugin);
			if (!BundleUtility.isReady(bundle)) {
			 return null;
		}
		return ResourceLocator.imageDescriptorFromBundle(plugin, imageFilePath).orElse(null);
	}


	/**
	 * Returns the PinProperties' container directly. Over a Function, Pin or Module it steps
	 * forward one offset at a time for up to 2000 characters, and then backward from wherever it
	 * stopped, never below offset 1. Starting at 500 over a Pin with a PinSetting at 512 returns
	 * after 12 steps; otherwise null.
	 */
	public PinSetting getPinSettingNearby(XtextResource resource, int startPosition) {
		// get corresponding PinSetting object, either previous (if not a default setting) or next otherwise
		int position = startPosition;
		EObject selectedElement = helper.get().resolveElementAt(resource, position);
		
		// First of all wether we are over a function, pin ref., pin prop. or over a PinSetting, gets the corresponding PinSetting.
		if (selectedElement instanceof PinProperties) {
			return (PinSetting) selectedElement.eContainer();
		}else if ((selectedElement instanceof Function) || (selectedElement instanceof Pin) || (selectedElement instanceof com.st.stellar.pinmap.gpioCfg.Module)) {
			// search forward
			while (position < startPosition + 2000 && (selectedElement == null || !(selectedElement instanceof PinSetting))) {
				position++;
				selectedElement = helper.get().resolveElementAt(resource, position);
			}
		}// else we are over a PinSetting.
		
		// Search backwards.
		while (position > 1 && (selectedElement == null || !(selectedElement instanceof PinSetting))) {
			position--;
			selectedElement = helper.get().resolveElementAt(resource, position);
		}
		
		
		if (selectedElement instanceof PinSetting) {
			return (PinSetting)selectedElement;
		}
		return null;
	}
	
	
	/**
	 * Site id that marks the editors counted in updateStatusLine.
	 */
	static String CONFIG_EDITOR_ID="com.st.stellar.pinmap.Gpiocfg";
	@Override
	protected void updateStatusLine() {
		super.updateStatusLine();
		// Runs later as a UI job, so the counting and the activation happen after the current
		// status line update.
		UIJob uiJob = new UIJob("setFocus") {
		     public IStatus runInUIThread(IProgressMonitor monitor) {
		    	 
		 		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		 		int nbConfigEditors = 0;
		 		 if(window != null) {
					 IWorkbenchPage page = window.getActivePage();
					 
					 if(page != null) {
					 	IEditorReference[] editorReferences = page.getEditorReferences();
						for(IEditorReference editorRef : editorReferences){
							// getEditor(false) does not restore editors; only instantiated editors
							// that are visible on the active page are counted.
							IEditorPart editorPart= editorRef.getEditor(false);  
							if (editorPart!= null && page.isPartVisible(editorPart )) {  
								if ( editorPart.getSite().getId().equals(CONFIG_EDITOR_ID)) {
									nbConfigEditors += 1;
								}
							}
						}
					}
				}
		 		// Uses this editor's own page, which need not be the active window's page that was
		 		// counted above.
		 		IWorkbenchPage page = getEditorSite().getPage();
				if (page!= null) {
					// re-activate this editor while a config editor is visible
					if (nbConfigEditors >0 )
					{
						page.activate(GpioCfgEditor.this);
					}
				}

		         return Status.OK_STATUS;
		     }
		 };
		 uiJob.schedule();

	}
}
