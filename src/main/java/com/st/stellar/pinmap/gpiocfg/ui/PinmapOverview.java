package com.st.stellar.pinmap.gpiocfg.ui;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.ViewPart;

/**
 * The pin-map overview view. Its viewer is the site's selection provider, which the selection linker listens to
 * while the view is open.
 */
@Singleton
public class PinmapOverview extends ViewPart {

	@Inject
	private Provider<PinmapOverviewSelectionLinker> linker;

	private ListViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new ListViewer(parent);
		getSite().setSelectionProvider(viewer);
		linker.get().activate();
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
		linker.get().deactivate();
		super.dispose();
	}
}
