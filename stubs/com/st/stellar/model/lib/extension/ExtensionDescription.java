/* Stand-in for the maker's model library (com.st.stellar.model.lib): a model registered for a file extension. */
package com.st.stellar.model.lib.extension;

import java.util.Map;

import org.eclipse.emf.common.util.URI;

/**
 * A registered model: its URI and the key/value pairs it was registered with (e.g. {@code default}).
 */
public class ExtensionDescription {

	private final URI uri;

	private final Map<String, String> keyValuePairs;

	public ExtensionDescription(URI uri, Map<String, String> keyValuePairs) {
		this.uri = uri;
		this.keyValuePairs = keyValuePairs;
	}

	public URI getURI() {
		return uri;
	}

	public Map<String, String> getKeyValuePairs() {
		return keyValuePairs;
	}
}
