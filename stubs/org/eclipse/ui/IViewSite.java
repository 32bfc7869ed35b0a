/* Stand-in for the Eclipse workbench (org.eclipse.ui): the site of a view. */
package org.eclipse.ui;

public interface IViewSite extends IWorkbenchPartSite {
}
