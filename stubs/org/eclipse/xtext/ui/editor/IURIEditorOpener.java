/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): IURIEditorOpener, opens the editor of a model URI. */
package org.eclipse.xtext.ui.editor;

import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.IEditorPart;

public interface IURIEditorOpener {

	/** Opens the file of the URI; with select, the element its fragment names is selected. */
	IEditorPart open(URI uri, boolean select);
}
