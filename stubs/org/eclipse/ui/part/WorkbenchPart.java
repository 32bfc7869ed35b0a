/* Stand-in for the Eclipse workbench (org.eclipse.ui.part.WorkbenchPart): common part of editors and
 * views, holding the site. */
package org.eclipse.ui.part;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

public abstract class WorkbenchPart implements IWorkbenchPart {

	private IWorkbenchPartSite site;

	@Override
	public IWorkbenchPartSite getSite() {
		return site;
	}

	protected void setSite(IWorkbenchPartSite site) {
		this.site = site;
	}

	@Override
	public void dispose() {
	}
}
