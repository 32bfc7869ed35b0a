/* Stand-in for the Eclipse workbench (org.eclipse.ui): shared images, here any image resource on
 * the class path named by its path (e.g. "icons/board.png"). */
package org.eclipse.ui;

import org.eclipse.jface.resource.ImageDescriptor;

public interface ISharedImages {

	/** The descriptor of the image at that class path location, or null if there is none. */
	ImageDescriptor getImageDescriptor(String symbolicName);
}
