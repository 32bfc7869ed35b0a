/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): LanguageSpecificURIEditorOpener, opens the
 * workspace file of a platform:/resource URI in the language's editor on the active page. */
package org.eclipse.xtext.ui.editor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.xtext.Constants;
import org.eclipse.xtext.resource.ILocationInFileProvider;
import org.eclipse.xtext.util.ITextRegion;

import com.google.inject.Inject;
import com.google.inject.name.Named;

public class LanguageSpecificURIEditorOpener implements IURIEditorOpener {

	@Inject
	@Named(Constants.LANGUAGE_NAME)
	private String editorId;

	@Inject
	private ILocationInFileProvider locationInFileProvider;

	@Override
	public IEditorPart open(URI uri, boolean select) {
		// Only platform:/resource URIs open here; Xtext's own opener maps the URI to storages
		// through IStorage2UriMapper, so it can also open URIs outside the workspace, such as
		// those in archives.
		if (!uri.isPlatformResource()) {
			return null;
		}
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(true)));
		IEditorPart editor;
		try {
			editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.openEditor(new FileEditorInput(file), editorId);
		} catch (PartInitException e) {
			return null;
		}
		if (select && uri.hasFragment() && editor instanceof XtextEditor) {
			XtextEditor xtextEditor = (XtextEditor) editor;
			ITextRegion region = xtextEditor.getDocument().readOnly(resource -> {
				EObject element = resource.getEObject(uri.fragment());
				return element == null ? null : locationInFileProvider.getSignificantTextRegion(element);
			});
			if (region != null) {
				xtextEditor.selectAndReveal(region.getOffset(), region.getLength());
			}
		}
		return editor;
	}
}
