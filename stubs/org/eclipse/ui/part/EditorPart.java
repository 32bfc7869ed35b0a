/* Stand-in for the Eclipse workbench (org.eclipse.ui.part.EditorPart): base of editors; init stores
 * the site and the input. */
package org.eclipse.ui.part;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public abstract class EditorPart extends WorkbenchPart implements IEditorPart {

	private IEditorInput input;

	/**
	 * This method is abstract in Eclipse, and this stub stores both.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
	}

	@Override
	public IEditorInput getEditorInput() {
		return input;
	}

	protected void setInput(IEditorInput input) {
		this.input = input;
	}

	@Override
	public IEditorSite getEditorSite() {
		return (IEditorSite) getSite();
	}
}
