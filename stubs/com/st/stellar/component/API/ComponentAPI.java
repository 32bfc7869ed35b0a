/*
 * Stand-in for the maker's component API (com.st.stellar.component.API): it tells the application
 * builder that a model changed. The application builder is another program, so this refreshes nothing.
 */
package com.st.stellar.component.API;

import org.eclipse.emf.ecore.resource.Resource;

public class ComponentAPI {

	public static void refreshApplication(Resource resource) {
		// no application builder here
	}
}
