package com.st.stellar.pinmap.gpiocfg.ui;

import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpiocfg.ui.editor.GpioCfgEditor;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * The pin-map overview view: one row per pin setting of the Gpiocfg editor it follows (the active one of its page).
 * Its viewer is the site's selection provider, which the selection linker listens to while the view is open.
 */
@Singleton
public class PinmapOverview extends ViewPart {

	@Inject
	private Provider<PinmapOverviewSelectionLinker> linker;

	private ListViewer viewer;

	/**
	 * Follows the Gpiocfg editor activated on the page.
	 */
	private IPartListener partListener = new IPartListener() {

		@Override
		public void partActivated(IWorkbenchPart part) {
			follow(part);
		}

		@Override
		public void partBroughtToTop(IWorkbenchPart part) {
		}

		@Override
		public void partClosed(IWorkbenchPart part) {
		}

		@Override
		public void partDeactivated(IWorkbenchPart part) {
		}

		@Override
		public void partOpened(IWorkbenchPart part) {
		}
	};

	@Override
	public void createPartControl(Composite parent) {
		viewer = new ListViewer(parent);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(LabelProvider.createTextProvider(element -> ((PinSetting) element).getName()));
		// The viewer becomes the site's selection provider before the linker is activated, so the
		// selections the linker follows come from this list.
		getSite().setSelectionProvider(viewer);
		linker.get().activate();
		getSite().getPage().addPartListener(partListener);
		// The editor already active when the view opens is followed at once, because the listener
		// reports only later activations. A null or non-Gpiocfg editor leaves the list empty.
		follow(getSite().getPage().getActiveEditor());
	}

	/**
	 * A Gpiocfg editor is handed to the linker and its pin settings are listed; other parts change nothing.
	 */
	private void follow(IWorkbenchPart part) {
		if (part instanceof GpioCfgEditor) {
			GpioCfgEditor editor = (GpioCfgEditor) part;
			linker.get().setXtextEditor(editor);
			// The settings are collected into a new list under the document's read lock. Later
			// edits show only after the editor is activated again.
			viewer.setInput(editor.getDocument().readOnly(
					resource -> Lists.newArrayList(Iterators.filter(resource.getAllContents(), PinSetting.class))));
		}
	}

	public Control getControl() {
		return viewer.getControl();
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		// The listener is removed first, so no activation reaches follow while the linker is being
		// deactivated.
		getSite().getPage().removePartListener(partListener);
		linker.get().deactivate();
		super.dispose();
	}
}
