/*
 * Checks that the demo configuration, read through Xtext with both languages registered, links
 * each name it uses: the board's package, the pad behind the pin, the alternate function and the
 * register field. A second test gives an unknown pin and expects exactly one linking error. setUp
 * builds a fresh resource set for each test, so no resource carries over between tests.
 */
package com.st.stellar.pinmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.st.stellar.pinmap.gpio.GpioDslStandaloneSetup;
import com.st.stellar.pinmap.gpioCfg.FieldInstance;
import com.st.stellar.pinmap.gpioCfg.Module;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpioCfg.PinSettings;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.linking.impl.XtextLinkingDiagnostic;
import org.eclipse.xtext.resource.XtextResourceSet;
import org.junit.Before;
import org.junit.Test;

/**
 * The sample configuration links through its board to the pin-map model and the register model.
 */
public class GpiocfgLinkingTest {

	/**
	 * A relative path, resolved against the working directory; URIs built from it are made
	 * absolute so that includes such as "board.gpio_board" resolve beside the files.
	 */
	private static final File DEMO = new File("example/workspace/demo");

	private XtextResourceSet resourceSet;

	@Before
	public void setUp() {
		GpioDslStandaloneSetup.doSetup(); // boards include pin-map models: their language first, as the activator does
		// The injector, and the resource set it gives, must come after both registrations so the
		// configuration language can load the included boards.
		Injector injector = new GpiocfgStandaloneSetup().createInjectorAndDoEMFRegistration();
		resourceSet = injector.getInstance(XtextResourceSet.class);
	}

	@Test
	public void sampleConfigurationLinks() {
		Resource resource = resourceSet.getResource(URI.createFileURI(new File(DEMO, "app.gpio").getAbsolutePath()), true);
		// Xtext links lazily, so proxies are resolved here; otherwise a broken reference would not
		// yet show up in getErrors().
		EcoreUtil2.resolveAll(resource);
		assertTrue(resource.getErrors().toString(), resource.getErrors().isEmpty());

		PinSettings settings = ((PinConfiguration) resource.getContents().get(0)).getPinSetting();
		assertEquals("LQFP64", GpioCfgHelper.getBoard(settings).getPackage().getName());
		Module module = settings.getModules().get(0);
		assertEquals("GPIO", module.getName().getName());
		PinSetting pinSetting = module.getPins().get(0);
		assertEquals("PIN12", pinSetting.getPin().getName());
		// The setting names PIN12, but the configurable pin reached through it is the pad P3_12.
		assertEquals("P3_12", GpioCfgHelper.getFirstConfigurablePin(pinSetting).getRef().getName());
		assertEquals("GPIO3_12", pinSetting.getConfig().getAlt().getName());
		FieldInstance moder = pinSetting.getIoFields().getReg().get(0);
		// A field still a proxy would mean the register model was never reached.
		assertFalse(moder.getAttr().eIsProxy());
		assertEquals("MODER12", moder.getAttr().getName());
		assertEquals("'Output'", moder.getValue());
	}

	@Test
	public void unknownPinIsALinkingError() throws Exception {
		String text = "settings bad\ninclude \"board.gpio_board\" version \"1.2\"\n"
				+ "UART {\n\tINPUT UART_RX -> PIN99 as Pin_RX;\n}\n";
		// Only the URI is placed in the demo folder; the text is loaded from memory and no
		// bad.gpio is written to disk.
		Resource resource = resourceSet.createResource(URI.createFileURI(new File(DEMO, "bad.gpio").getAbsolutePath()));
		resource.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null);
		EcoreUtil2.resolveAll(resource);

		// The include and the UART module link, so the PIN99 reference is the only error.
		assertEquals(1, resource.getErrors().size());
		Resource.Diagnostic error = resource.getErrors().get(0);
		assertTrue(error instanceof XtextLinkingDiagnostic);
		assertTrue(error.getMessage(), error.getMessage().contains("PIN99"));
		// The module name beside the failed pin reference still resolves.
		assertNotNull(((PinConfiguration) resource.getContents().get(0)).getPinSetting().getModules().get(0).getName().getName());
	}
}
