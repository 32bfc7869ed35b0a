package com.st.stellar.pinmap.helpers;

import com.google.inject.Singleton;
import com.st.stellar.pinmap.gpio.gpioDsl.ConfigurablePin;
import com.st.stellar.pinmap.gpio.gpioDsl.Configuration;
import com.st.stellar.pinmap.gpio.gpioDsl.Direction;
import com.st.stellar.pinmap.gpio.gpioDsl.Family;
import com.st.stellar.pinmap.gpio.gpioDsl.Function;
import com.st.stellar.pinmap.gpio.gpioDsl.FunctionRef;
import com.st.stellar.pinmap.gpio.gpioDsl.Peripheral;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;
import com.st.stellar.pinmap.gpio.gpioDsl.PinConfig;
import com.st.stellar.pinmap.gpioCfg.Board;
import com.st.stellar.pinmap.gpioCfg.FieldInstance;
import com.st.stellar.pinmap.gpioCfg.GpioCfgFactory;
import com.st.stellar.pinmap.gpioCfg.IOFields;
import com.st.stellar.pinmap.gpioCfg.Include;
import com.st.stellar.pinmap.gpioCfg.IncludeBoard;
import com.st.stellar.pinmap.gpioCfg.Module;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpioCfg.PinSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.EcoreUtil2;
import org.spiritconsorsium.xml.spiritmodel.Spirit.AddressBlockType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.EnumeratedValueType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.EnumeratedValuesType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.FieldType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.MemoryMapType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.RegisterType;

/**
 * Navigation between a pin configuration, its board, the pin-map model the board includes and the
 * register model of the family: packages, pads, functions, and the register fields that configure a
 * pin with their default values.
 * <p>
 * A pad is named {@code P<bank>_<index>}. The registers of its bank are the family's registers whose
 * name starts with {@code <bank>_}, and the field of a register that belongs to the pad is the one
 * whose name less its capitals is {@code <index>} (MODER12, AFR12, OT12...).
 */
@Singleton
public class GpioCfgHelper {

	/**
	 * The helper last created by the injector; read by the handlers, which are not created by injection.
	 */
	public static GpioCfgHelper instance;

	/**
	 * Bank and index of a pad name. Example: "P3_12" gives bank "3" and index "12".
	 */
	public static final Pattern PAD_NAME = Pattern.compile("P([0-9]+)_([0-9]+)");

	/**
	 * The registers (their name after the bank prefix) with one configuration field per pin. Data
	 * registers (input, output, set/reset, lock) are left out.
	 */
	private static final Set<String> CONFIGURATION_REGISTERS = Set.of("MODER", "OTYPER", "OSPEEDR", "PUPDR", "AFR",
			"AFRL", "AFRH");

	/**
	 * MODER values, by name of the enumerated value.
	 */
	private static final String MODER_INPUT = "Input";
	private static final String MODER_OUTPUT = "Output";
	private static final String MODER_ALTERNATE = "Alternate";
	private static final String MODER_ANALOG = "Analog";

	/**
	 * Alternate of a function that is wired to the pad without the alternate function multiplexer.
	 */
	private static final String DIRECT_ANALOG = "Direct_Analog";

	public GpioCfgHelper() {
		// Each new helper replaces the static one; before the first is created, instance is null.
		instance = this;
	}

	/**
	 * Returns the first configurable pad of the setting's pin, or null when the pin is not set, not
	 * resolved or has none.
	 */
	public static ConfigurablePin getFirstConfigurablePin(PinSetting pinSetting) {
		Pin pin = pinSetting.getPin();
		if (pin == null) {
			return null;
		}
		// Pin configurations are taken in model order, and the first configurable one wins.
		for (PinConfig pinConfig : pin.getPinConfigurations()) {
			if (pinConfig instanceof ConfigurablePin) {
				return (ConfigurablePin) pinConfig;
			}
		}
		return null;
	}

	/**
	 * Loads the resource an include names. A relative URI is resolved against the including resource;
	 * null when it cannot be loaded.
	 */
	public static Resource getResource(Resource resource, String uri) {
		// Without a resource set nothing can be loaded, so null is returned.
		if (resource == null || uri == null || resource.getResourceSet() == null) {
			return null;
		}
		return EcoreUtil2.getResource(resource, uri);
	}

	/**
	 * The board the settings include, or null when the include cannot be loaded or holds no board.
	 */
	public static Board getBoard(PinSettings pinSettings) {
		IncludeBoard includedBoard = pinSettings.getIncludedBoard();
		if (includedBoard == null) {
			return null;
		}
		return getBoard(includedBoard);
	}

	public static Board getBoard(IncludeBoard includedBoard) {
		Resource resource = getResource(includedBoard.eResource(), includedBoard.getImportURI());
		if (resource == null || resource.getContents().isEmpty()) {
			return null;
		}
		EObject root = resource.getContents().get(0);
		// Only the first root is looked at; a settings file there gives a null board.
		if (root instanceof PinConfiguration) {
			return ((PinConfiguration) root).getBoard();
		}
		return null;
	}

	/**
	 * The include of the pin-map model: the board's own for a board, the included board's for
	 * settings; null when there is none.
	 */
	public Include getIncludes(PinConfiguration config) {
		Board board = getBoard(config);
		return board == null ? null : board.getIncludes();
	}

	/**
	 * The package of the board the module belongs to, or null when it cannot be resolved.
	 */
	public com.st.stellar.pinmap.gpio.gpioDsl.Package getPack(Module module) {
		EObject container = module.eContainer();
		Board board = null;
		if (container instanceof Board) {
			board = (Board) container;
		} else if (container instanceof PinSettings) {
			board = getBoard((PinSettings) container);
		}
		if (board == null) {
			return null;
		}
		com.st.stellar.pinmap.gpio.gpioDsl.Package pack = board.getPackage();
		// An unresolved proxy counts as no package, so callers never navigate into a proxy.
		if (pack == null || pack.eIsProxy()) {
			return null;
		}
		return pack;
	}

	/**
	 * A GPIO function is a function of the GPIO peripheral (named GPIO...): it may be used as input,
	 * output or both.
	 */
	public static boolean isGPIO(Function function) {
		if (function == null) {
			return false;
		}
		String name = function.getName();
		// A name starting with GPIO is enough; otherwise the peripheral must be named exactly
		// GPIO.
		if (name != null && name.startsWith("GPIO")) {
			return true;
		}
		Peripheral peripheral = function.getPeripheralRef();
		return peripheral != null && "GPIO".equals(peripheral.getName());
	}

	/**
	 * Whether the register holds one configuration field per pin (mode, output type, speed, pull,
	 * alternate function), judged by its name after the bank prefix: "3_MODER" is supported, "3_IDR"
	 * is not.
	 */
	public boolean isSupported(RegisterType register) {
		String name = register.getName();
		if (name == null) {
			return false;
		}
		// Without an underscore, indexOf gives -1 and the whole name is compared, so "MODER" is
		// supported. "3_X_MODER" gives "X_MODER", which is not.
		int separator = name.indexOf('_');
		return CONFIGURATION_REGISTERS.contains(name.substring(separator + 1));
	}

	/**
	 * All registers of the register model of the family of the configuration's board package (every
	 * address block); empty when any of them cannot be resolved.
	 */
	public List<RegisterType> getRegisters(PinConfiguration config) {
		Board board = getBoard(config);
		if (board == null || board.getPackage() == null || board.getPackage().eIsProxy()) {
			return new ArrayList<RegisterType>();
		}
		// The family is the nearest Family container of the package; without one, the list is
		// empty.
		return getRegisters(EcoreUtil2.getContainerOfType(board.getPackage(), Family.class));
	}

	/**
	 * The enumerated values of the field of the given index among the registers, the first whose name
	 * starts with prefix; an empty list when there is none.
	 */
	public EList<EnumeratedValueType> getRegisterValues(Iterable<RegisterType> registers, int index, String prefix) {
		String indexText = Integer.toString(index);
		for (RegisterType register : registers) {
			for (FieldType field : register.getField()) {
				String name = field.getName();
				// The index is compared as decimal text without leading zeros: 5 matches "MODER5",
				// not "MODER05". Prefix "AFR" also matches "AFRL5" and "AFRH5", and the first in
				// register order wins.
				if (name != null && name.startsWith(prefix) && fieldIndex(name).equals(indexText)
						&& field.getEnumeratedValues() != null) {
					return field.getEnumeratedValues().getEnumeratedValue();
				}
			}
		}
		// This empty list cannot be modified; callers must not add to it.
		return ECollections.emptyEList();
	}

	/**
	 * The reference, on the setting's pad, of the function the setting chose; null when there is none.
	 */
	public static FunctionRef getFunctionRef(PinSetting pinSetting) {
		Function function = pinSetting.getConfig() == null ? null : pinSetting.getConfig().getAlt();
		if (function == null) {
			return null;
		}
		for (FunctionRef functionRef : getFunctionRefs(pinSetting)) {
			// A reference matches when it is the same object or has the same name.
			if (isSameFunction(functionRef.getName(), function)) {
				return functionRef;
			}
		}
		return null;
	}

	/**
	 * All function references of the configurable pads of the setting's pin.
	 */
	public static List<FunctionRef> getFunctionRefs(PinSetting pinSetting) {
		List<FunctionRef> result = new ArrayList<FunctionRef>();
		Pin pin = pinSetting.getPin();
		if (pin == null) {
			return result;
		}
		for (PinConfig pinConfig : pin.getPinConfigurations()) {
			if (pinConfig instanceof ConfigurablePin && ((ConfigurablePin) pinConfig).getRef() != null) {
				// The functions of all configurable pads are joined, and duplicates are kept.
				result.addAll(((ConfigurablePin) pinConfig).getRef().getFunctions());
			}
		}
		return result;
	}

	/**
	 * The default value text of each configuration field of the pad that is not among the present
	 * instances, by field name, in register order. The texts are written as the configuration file
	 * writes a field value: MODER follows the function (a direct analog function gives 'Analog', a
	 * numbered alternate 'Alternate', a GPIO function 'Input' or 'Output' per its direction), AFR is the
	 * function's alternate number or "0", another enumerated field its first value, any other field
	 * '0x0'.
	 */
	public Map<String, String> getDefaultFieldInstances(Module module, ConfigurablePin pin, String functionName,
			List<FieldInstance> present) {
		return getDefaultFieldInstances(pin, functionName, present, null);
	}

	/**
	 * As above; a GPIO function's MODER follows settingDirection, the direction of the setting, where
	 * it is given, else the function's direction on the pad.
	 */
	private Map<String, String> getDefaultFieldInstances(ConfigurablePin pin, String functionName,
			List<FieldInstance> present, Direction settingDirection) {
		// Insertion order follows getPinFields, which is register order.
		Map<String, String> result = new LinkedHashMap<String, String>();
		FunctionRef functionRef = getFunctionRef(pin, functionName);
		for (FieldType field : getPinFields(pin)) {
			if (!isPresent(field, present)) {
				result.put(field.getName(), getDefaultValue(field, functionRef, settingDirection));
			}
		}
		return result;
	}

	/**
	 * Adds the configuration fields of the setting's pad that it does not set yet, with their default
	 * values, to its IO fields (created when missing).
	 */
	public void createFieldInstances(PinSetting pinSetting) {
		ConfigurablePin pin = getFirstConfigurablePin(pinSetting);
		if (pin == null) {
			return;
		}
		IOFields ioFields = pinSetting.getIoFields();
		if (ioFields == null) {
			ioFields = GpioCfgFactory.eINSTANCE.createIOFields();
			pinSetting.setIoFields(ioFields);
		}
		Function function = pinSetting.getConfig() == null ? null : pinSetting.getConfig().getAlt();
		String functionName = function == null ? null : function.getName();
		// The setting's direction belongs to another enumeration and is converted by literal. A
		// literal with no match gives null, and the pad's direction is then used.
		Direction settingDirection = pinSetting.getConfig() == null ? null
				: Direction.get(pinSetting.getConfig().getDirection().getLiteral());
		Map<String, String> missing = getDefaultFieldInstances(pin, functionName,
				new ArrayList<FieldInstance>(ioFields.getReg()), settingDirection);
		// The map holds only names and texts, so the fields are walked again to set each new
		// instance's attribute to the field itself, in register order.
		for (FieldType field : getPinFields(pin)) {
			String value = missing.get(field.getName());
			if (value != null) {
				FieldInstance fieldInstance = GpioCfgFactory.eINSTANCE.createFieldInstance();
				fieldInstance.setAttr(field);
				fieldInstance.setValue(value);
				ioFields.getReg().add(fieldInstance);
			}
		}
	}

	/**
	 * The workspace file generated for the settings with the given extension:
	 * {@code <folder of the settings file>/<output folder>/<settings name>.<ext>}, in the settings
	 * file's folder when no output folder is set; null when the settings are not in the workspace.
	 */
	public IFile getGenerationFile(PinSettings pinSettings, String ext) {
		Resource resource = pinSettings.eResource();
		URI uri = resource.getURI();
		if (resource.getResourceSet() != null) {
			// Normalized first, so a URI that maps onto a workspace resource is recognized as one.
			uri = resource.getResourceSet().getURIConverter().normalize(uri);
		}
		if (!uri.isPlatformResource()) {
			return null;
		}
		// Example: platform:/resource/p/cfg/a, output folder "gen", name "a" and ext "c" give
		// /p/cfg/gen/a.c.
		IPath folder = new Path(uri.trimSegments(1).toPlatformString(true));
		String outputFolder = pinSettings.getOutputFolder();
		if (outputFolder != null && !outputFolder.isEmpty()) {
			folder = folder.append(outputFolder);
		}
		return ResourcesPlugin.getWorkspace().getRoot().getFile(folder.append(pinSettings.getName() + "." + ext));
	}

	/**
	 * The board of the configuration: the board itself, or the board its settings include; null when
	 * there is none.
	 */
	public static Board getBoard(PinConfiguration config) {
		// A board configuration's own board wins over anything its settings include.
		if (config.getBoard() != null) {
			return config.getBoard();
		}
		if (config.getPinSetting() != null) {
			return getBoard(config.getPinSetting());
		}
		return null;
	}

	private static List<RegisterType> getRegisters(Family family) {
		List<RegisterType> result = new ArrayList<RegisterType>();
		if (family == null) {
			return result;
		}
		MemoryMapType memoryMap = family.getRef();
		// An unresolved memory map gives no registers.
		if (memoryMap == null || memoryMap.eIsProxy()) {
			return result;
		}
		for (AddressBlockType addressBlock : memoryMap.getAddressBlock()) {
			result.addAll(addressBlock.getRegister());
		}
		return result;
	}

	/**
	 * The configuration fields of the pad: in each supported register of its bank, the field of its
	 * index.
	 */
	private List<FieldType> getPinFields(ConfigurablePin pin) {
		List<FieldType> result = new ArrayList<FieldType>();
		Configuration pad = pin.getRef();
		if (pad == null || pad.getName() == null) {
			return result;
		}
		// find accepts the pattern anywhere in the name, and its first occurrence is used.
		Matcher matcher = PAD_NAME.matcher(pad.getName());
		if (!matcher.find()) {
			return result;
		}
		String bankPrefix = matcher.group(1) + "_";
		// Parsing drops leading zeros, so "P3_07" gives index "7" and matches MODER7.
		String index = Integer.toString(Integer.parseInt(matcher.group(2)));
		for (RegisterType register : getRegisters(EcoreUtil2.getContainerOfType(pad, Family.class))) {
			// The bank prefix includes the underscore, so bank "3" does not match "13_MODER". Only
			// the first matching field of each register is taken.
			if (register.getName() != null && register.getName().startsWith(bankPrefix) && isSupported(register)) {
				for (FieldType field : register.getField()) {
					if (field.getName() != null && fieldIndex(field.getName()).equals(index)) {
						result.add(field);
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * The field name less its capitals: "MODER12" gives "12".
	 */
	private static String fieldIndex(String fieldName) {
		// Only A to Z are removed, so "AFRL12" gives "12" while "MODER_12" gives "_12", which
		// matches no index.
		return fieldName.replaceAll("[A-Z]", "");
	}

	private static boolean isPresent(FieldType field, List<FieldInstance> present) {
		for (FieldInstance fieldInstance : present) {
			FieldType attr = fieldInstance.getAttr();
			// Instances are matched by field name, not by identity.
			if (attr != null && attr.getName() != null && attr.getName().equals(field.getName())) {
				return true;
			}
		}
		return false;
	}

	private static FunctionRef getFunctionRef(ConfigurablePin pin, String functionName) {
		Configuration pad = pin.getRef();
		if (pad == null || functionName == null) {
			return null;
		}
		for (FunctionRef functionRef : pad.getFunctions()) {
			if (functionRef.getName() != null && functionName.equals(functionRef.getName().getName())) {
				return functionRef;
			}
		}
		return null;
	}

	private static boolean isSameFunction(Function function, Function other) {
		if (function == other) {
			return true;
		}
		return function != null && function.getName() != null && function.getName().equals(other.getName());
	}

	private String getDefaultValue(FieldType field, FunctionRef functionRef, Direction settingDirection) {
		String name = field.getName();
		EnumeratedValuesType enumeratedValues = field.getEnumeratedValues();
		boolean enumerated = enumeratedValues != null && !enumeratedValues.getEnumeratedValue().isEmpty();
		// When the function decides no mode, or no enumerated value has that name, the code falls
		// through to the later rules.
		if (name.startsWith("MODER") && enumerated) {
			String mode = getModerName(functionRef, settingDirection);
			for (EnumeratedValueType value : enumeratedValues.getEnumeratedValue()) {
				if (value.getName() != null && value.getName().equals(mode)) {
					return quote(value.getName());
				}
			}
		}
		if (name.startsWith("AFR")) {
			String alt = functionRef == null ? null : functionRef.getAlt();
			// AFR gets double quotes, unlike the other fields. Alternate "7" gives "7";
			// Direct_Analog or no function gives "0".
			return "\"" + (isAlternateNumber(alt) ? alt : "0") + "\"";
		}
		if (enumerated) {
			return quote(enumeratedValues.getEnumeratedValue().get(0).getName());
		}
		return quote("0x0");
	}

	/**
	 * The MODER value name the function needs on its pad, or null when the function does not decide it.
	 */
	private String getModerName(FunctionRef functionRef, Direction settingDirection) {
		if (functionRef == null) {
			return null;
		}
		String alt = functionRef.getAlt();
		if (DIRECT_ANALOG.equals(alt)) {
			return MODER_ANALOG;
		}
		if (isAlternateNumber(alt)) {
			return MODER_ALTERNATE;
		}
		if (isGPIO(functionRef.getName())) {
			// The setting's direction wins over the pad's. When neither is given, the mode is
			// Input.
			Direction direction = settingDirection != null ? settingDirection : functionRef.getDirection();
			return direction == Direction.OUTPUT || direction == Direction.INPUT_OUTPUT ? MODER_OUTPUT : MODER_INPUT;
		}
		return null;
	}

	private static boolean isAlternateNumber(String alt) {
		// Digits only; an empty string does not match.
		return alt != null && alt.matches("[0-9]+");
	}

	private static String quote(String value) {
		return "'" + value + "'";
	}
}
