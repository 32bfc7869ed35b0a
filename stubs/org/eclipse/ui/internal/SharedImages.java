/* Stand-in for the Eclipse workbench (org.eclipse.ui.internal.SharedImages): images found on the
 * class path by their path, e.g. "icons/board.png". */
package org.eclipse.ui.internal;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;

final class SharedImages implements ISharedImages {

	private final ClassLoader loader;

	SharedImages(ClassLoader loader) {
		this.loader = loader;
	}

	@Override
	public ImageDescriptor getImageDescriptor(String symbolicName) {
		URL url = loader.getResource(symbolicName);
		return url == null ? null : ImageDescriptor.createFromURL(url);
	}
}
