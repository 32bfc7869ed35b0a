/*
 * Supplies the workbench image for files whose names end in .gpio_board, picking one of three
 * shared images by the worst problem marker severity: errors first, then warnings, then neither.
 * The images are created once, when the class loads, from this plugin's icons through
 * GpioCfgEditor.getImageDescriptor, and are held in static fields. The remaining label decorator
 * and lightweight decorator callbacks are empty or return null or false, so only the two-argument
 * decorateImage changes what is displayed.
 */
package com.st.stellar.pinmap.gpiocfg.ui.editor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelDecorator;
import org.eclipse.swt.graphics.Image;

/**
 * Decorates gpio_board files with an icon reflecting their worst problem marker severity.
 */
public class GpioBoardDecorator extends LabelDecorator implements ILightweightLabelDecorator {

	/**
	 * Static and built at class initialization, so all decorator instances share these three
	 * images; the empty dispose leaves them alive.
	 */
	private static Image boardErrorImage = GpioCfgEditor.getImageDescriptor("icons/board_error.png").createImage();
	private static Image boardWarningImage = GpioCfgEditor.getImageDescriptor("icons/board_warning.png").createImage();
	private static Image boardImage = GpioCfgEditor.getImageDescriptor("icons/board.png").createImage();
	
	@Override
	public Image decorateImage(Image image, Object element) {
		if (element instanceof IFile) {
			IFile resource = (IFile) element;
			String fileName = resource.getName();
			// Matches any name that ends exactly in .gpio_board: main.gpio_board matches, while
			// main.gpio_board.bak does not.
			String regex = "^.*\\.(gpio_board)$";
			if (fileName.matches(regex)) {
				try {
					// The argument true also collects subtypes of the problem marker type; for a
					// single file, DEPTH_INFINITE finds nothing beyond the file's own markers.
					IMarker[] problems = resource.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
					if (problems.length > 0) {
						int warnings = 0;
						int errors = 0;
						for (IMarker anIMarker : problems) {
							// A marker without a severity attribute reads as 0, the same value as
							// SEVERITY_INFO, so it raises neither counter.
							if (anIMarker.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR) {
								errors += 1;
							}
							if (anIMarker.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_WARNING) {
								warnings += 1;
							}
						}
						// With one error and three warnings the error image wins; with no errors
						// and one warning the warning image is returned.
						if (errors > 0) {
							return GpioBoardDecorator.boardErrorImage;
						} else {
						 if (warnings > 0) {
								return GpioBoardDecorator.boardWarningImage;
							}
						}
					}
				} catch (CoreException e) {
					// A failed marker lookup falls through to the plain board image below.
					e.printStackTrace();
				}
				return GpioBoardDecorator.boardImage;
			}
		}
		// Returning null leaves the original image unchanged for folders and for any other file
		// name.
		return null;
	}

	@Override
	public String decorateText(String text, Object element) {
		return null;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public void decorate(Object element, IDecoration decoration) {
	}

	@Override
	public Image decorateImage(Image image, Object element, IDecorationContext context) {
		return null;
	}

	@Override
	public String decorateText(String text, Object element, IDecorationContext context) {
		return null;
	}

	@Override
	public boolean prepareDecoration(Object element, String originalText, IDecorationContext context) {
		return false;
	}

}
