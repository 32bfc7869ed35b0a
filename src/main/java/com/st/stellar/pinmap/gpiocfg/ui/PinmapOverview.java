package com.st.stellar.pinmap.gpiocfg.ui;

import com.google.inject.Singleton;

import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.ViewPart;

/**
 * The pin-map overview view. Its viewer is the site's selection provider, which the selection linker listens to.
 */
@Singleton
public class PinmapOverview extends ViewPart {

	private ListViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new ListViewer(parent);
		getSite().setSelectionProvider(viewer);
	}

	public Control getControl() {
		return viewer.getControl();
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
