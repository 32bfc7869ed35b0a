/* Stand-in for the Eclipse workbench (org.eclipse.ui.internal.util.BundleUtility): whether an OSGi
 * bundle can be used. */
package org.eclipse.ui.internal.util;

import org.osgi.framework.Bundle;

public final class BundleUtility {

	private BundleUtility() {
	}

	/** False for null, else whether the bundle is resolved, starting, active or stopping. */
	public static boolean isReady(Bundle bundle) {
		return bundle != null
				&& (bundle.getState() & (Bundle.RESOLVED | Bundle.STARTING | Bundle.ACTIVE | Bundle.STOPPING)) != 0;
	}
}
