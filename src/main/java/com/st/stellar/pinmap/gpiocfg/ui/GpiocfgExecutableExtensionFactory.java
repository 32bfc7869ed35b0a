/*
 * Lets plugin.xml extensions get their objects from the language's injector instead of a
 * no-argument constructor. The platform first hands the text after the colon of "Factory:Class" to
 * setInitializationData, and then calls create, so the class name is set before create uses it.
 */
package com.st.stellar.pinmap.gpiocfg.ui;

import com.st.stellar.pinmap.gpiocfg.ui.internal.GpiocfgActivator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.Status;

/**
 * Creates the classes that plugin.xml names after this factory ("Factory:Class") through the language's injector.
 */
public class GpiocfgExecutableExtensionFactory implements IExecutableExtension, IExecutableExtensionFactory {

	private String className;

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		className = (String) data;
	}

	@Override
	public Object create() throws CoreException {
		try {
			Class<?> clazz = Class.forName(className);
			return GpiocfgActivator.getInstance().getInjector(GpiocfgActivator.COM_ST_STELLAR_PINMAP_GPIOCFG).getInstance(clazz);
		} catch (ClassNotFoundException e) {
			// Only an unknown class name is reported as a CoreException.
			throw new CoreException(Status.error("Cannot create " + className, e));
		}
	}
}
