package com.st.stellar.pinmap.gpiocfg.ui;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpiocfg.ui.editor.GpioCfgEditor;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.xtext.resource.ISelectable;
import org.eclipse.xtext.ui.editor.IURIEditorOpener;
import org.eclipse.xtext.ui.editor.XtextEditor;

/**
 * This class acts as a listener on the pinmap overview and Xtext editor selection providers.
 */
@Singleton
public class PinmapOverviewSelectionLinker implements IPropertyChangeListener {
	
	/**
	 * Compared with XtextEditor.getLanguageName(); editors of any other language are not tracked.
	 */
	private static final String XTEXT_LANGUAGE_NAME = "com.st.stellar.pinmap.Gpiocfg";
	
	@Inject
	private IURIEditorOpener	uriEditorOpener;
	
	@Inject
	private PinmapOverview			view;
	
	private XtextEditor currentEditor;
	
	
	/**
	 * Listens to selection changed in the overview.
	 */
	private ISelectionChangedListener diagramSelectionChangeListener = new ISelectionChangedListener() {
		
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			// only react when the overview control has the focus
			if (view.getControl().isFocusControl())
				diagramSelectionChanged(event);
		}
	};
	
	/**
	 * Listens to selection changed in the Xtext editor.
	 */
	private ISelectionChangedListener textSelectionChangeListener = new ISelectionChangedListener() {
		
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			textSelectionChanged(event);
		}
	};
	
	private ISelectable			currentSelectedNode;
	
	
	/**
	 * Registers with the overview's selection provider.
	 * Be sure to call this (otherwise no overview selection is received).
	 */
	public void activate() {
		// Must be paired with deactivate(), because the selection provider keeps a reference to
		// this singleton's listener.
		view.getSite().getSelectionProvider().addSelectionChangedListener(diagramSelectionChangeListener);
	}
	
	/**
	 * Unregisters any listeners.
	 */
	public void deactivate() {
		view.getSite().getSelectionProvider().removeSelectionChangedListener(diagramSelectionChangeListener);
		// Also detaches from the editor last passed to setXtextEditor, so no text listener stays
		// registered.
		if (currentEditor != null)
			removeTextSelectionListener(currentEditor);
	}
	
	/*========== LISTENERS ==========*/
	
	/**
	 * Overview selection listener. Only single-element selections are considered.
	 * @param event
	 */
	public void diagramSelectionChanged(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			// Empty and multi-element selections are ignored.
			if (ss.size() == 1) {
				Object selElem = ss.getFirstElement();
				// selects and reveals the element in its editor
				uriEditorOpener.open(EcoreUtil.getURI((EObject) selElem), true);
			}
		}
	}
	
	/**
	 * Text selection listener.
	 * @param event
	 */
	public void textSelectionChanged(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		// Empty text selections are ignored.
		if (selection instanceof ITextSelection && !selection.isEmpty()) {
			ITextSelection textSel = (ITextSelection) selection;
			int offset = textSel.getOffset();
			PinSetting setting = currentEditor.getDocument()
					.readOnly(resource -> ((GpioCfgEditor) currentEditor).getPinSettingNearby(resource, offset));
			// Offsets outside any pin setting leave the overview's selection as it is.
			if (setting != null)
				view.getSite().getSelectionProvider().setSelection(new StructuredSelection(setting));
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		
	}
	
	
	/*========== UTILS ==========*/
	
	public void setXtextEditor(XtextEditor xtextEditor) {
		// The previous editor is detached first, so text selections come from at most one editor
		// at a time.
		if (currentEditor != null)
			removeTextSelectionListener(currentEditor);
		
		// Editors of other languages get no listener.
		if (XTEXT_LANGUAGE_NAME.equals(xtextEditor.getLanguageName())) {
			currentEditor = xtextEditor;
			ISelectionProvider selectionProvider = xtextEditor.getSelectionProvider();
			// Post-selection events are used when available because JFace delivers them once the
			// selection has settled, not on every caret move.
			if (selectionProvider instanceof IPostSelectionProvider) {
				((IPostSelectionProvider)selectionProvider).addPostSelectionChangedListener(textSelectionChangeListener);
			}
			else {
				selectionProvider.addSelectionChangedListener(textSelectionChangeListener);
			}
		}
	}
	
	/**
	 * Must mirror the add branch in setXtextEditor, removing from the same post or plain listener
	 * list the listener was added to.
	 */
	protected void removeTextSelectionListener(XtextEditor editor) {
		ISelectionProvider selectionProvider = editor.getSelectionProvider();
		// A null provider means there is nothing to remove.
		if (selectionProvider != null) {
			if (selectionProvider instanceof IPostSelectionProvider) {
				((IPostSelectionProvider)selectionProvider).removePostSelectionChangedListener(textSelectionChangeListener);
			}
			else {
				selectionProvider.removeSelectionChangedListener(textSelectionChangeListener);
			}
		}
	}
}
