package com.st.stellar.pinmap;

import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.impl.GpioCfgFactoryImpl;

/**
 * The GpioCfg factory whose pin configurations are application components
 * ({@link PinConfigurationComponent}); installed as the package's factory by the configuration wizard.
 */
public class MyGpioCfgFactoryImpl extends GpioCfgFactoryImpl {

	@Override
	public PinConfiguration createPinConfiguration() {
		// Every pin configuration this factory creates is a PinConfigurationComponent, so callers
		// may cast what it returns.
		return new PinConfigurationComponent();
	}
}
