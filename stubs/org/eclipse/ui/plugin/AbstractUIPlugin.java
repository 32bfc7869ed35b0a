/* Stand-in for the Eclipse workbench (org.eclipse.ui.plugin.AbstractUIPlugin): base of a UI
 * plug-in's activator; start and stop are hooks for subclasses (the host may pass a null context). */
package org.eclipse.ui.plugin;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class AbstractUIPlugin implements BundleActivator {

	public AbstractUIPlugin() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
	}

	/**
	 * This stub does nothing here, while Eclipse saves dialog settings and preferences.
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
	}
}
