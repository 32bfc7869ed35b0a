package com.st.stellar.pinmap;

import com.st.stellar.pinmap.gpioCfg.impl.PinConfigurationImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A pin configuration as a component of the application: it has a name and the features it exports
 * to the application builder. Name and features are not part of the configuration text.
 */
public class PinConfigurationComponent extends PinConfigurationImpl {

	private String name;

	private final List<String> exportedFeatures = new ArrayList<String>();

	public PinConfigurationComponent() {
		super();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addToExportedFeatures(String feature) {
		// A feature already exported is not added again, so the list holds each feature once, in
		// order of first addition.
		if (!exportedFeatures.contains(feature)) {
			exportedFeatures.add(feature);
		}
	}
}
