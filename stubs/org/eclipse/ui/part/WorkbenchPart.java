/* Stand-in for the Eclipse workbench (org.eclipse.ui.part.WorkbenchPart): common part of editors and
 * views, holding the site and the title. */
package org.eclipse.ui.part;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

public abstract class WorkbenchPart implements IWorkbenchPart {

	private IWorkbenchPartSite site;
	private String title = "";

	@Override
	public IWorkbenchPartSite getSite() {
		return site;
	}

	protected void setSite(IWorkbenchPartSite site) {
		this.site = site;
	}

	@Override
	public String getTitle() {
		return title;
	}

	protected void setPartName(String partName) {
		this.title = partName;
	}

	@Override
	public void dispose() {
	}
}
