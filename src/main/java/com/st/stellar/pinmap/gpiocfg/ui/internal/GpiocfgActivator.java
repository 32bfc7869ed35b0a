package com.st.stellar.pinmap.gpiocfg.ui.internal;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.st.stellar.pinmap.GpiocfgRuntimeModule;
import com.st.stellar.pinmap.GpiocfgStandaloneSetup;
import com.st.stellar.pinmap.gpio.GpioDslStandaloneSetup;
import com.st.stellar.pinmap.ui.GpiocfgUiModule;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtext.util.Modules2;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator: creates the language's injector from its runtime and UI modules, once per language.
 */
public class GpiocfgActivator extends AbstractUIPlugin {

	public static final String COM_ST_STELLAR_PINMAP_GPIOCFG = "com.st.stellar.pinmap.Gpiocfg";

	private static GpiocfgActivator INSTANCE;

	private final Map<String, Injector> injectors = new HashMap<String, Injector>();

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set before the injector is built, so getInstance already answers while the build runs.
		INSTANCE = this;
		// The file types are registered with the language, before any editor or wizard needs them.
		getInjector(COM_ST_STELLAR_PINMAP_GPIOCFG);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// After a restart, getInjector builds a new injector and repeats the registrations.
		injectors.clear();
		INSTANCE = null;
		super.stop(context);
	}

	public static GpiocfgActivator getInstance() {
		return INSTANCE;
	}

	public synchronized Injector getInjector(String language) {
		// HashMap is not thread-safe, so access is synchronized. createInjector must not call
		// getInjector, because a nested computeIfAbsent on the same map fails.
		return injectors.computeIfAbsent(language, this::createInjector);
	}

	/**
	 * The pin-map model language (.gpio_def) is set up first, as its own plug-in would be, then this language's
	 * EMF registrations are made from the injector.
	 */
	protected Injector createInjector(String language) {
		if (!COM_ST_STELLAR_PINMAP_GPIOCFG.equals(language)) {
			// Nothing is stored for an unknown name; each call for it throws again.
			throw new IllegalArgumentException("Unknown language " + language);
		}
		// Run again for every new injector, so the pin-map model language is registered before
		// this language's models refer to it.
		GpioDslStandaloneSetup.doSetup();
		// In the mixin, the UI module's bindings override the runtime module's where both bind the
		// same type.
		Injector injector = Guice.createInjector(Modules2.mixin(new GpiocfgRuntimeModule(), new GpiocfgUiModule(this)));
		new GpiocfgStandaloneSetup().register(injector);
		return injector;
	}
}
