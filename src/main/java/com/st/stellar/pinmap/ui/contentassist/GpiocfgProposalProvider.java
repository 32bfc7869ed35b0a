/*
 * Supplies Xtext content-assist proposals for the GPIO configuration language. It covers import
 * URIs of definition and board models, module and setting names, pins, directions, whole
 * pin-setting templates, and register field names and values. Most completions start from the
 * enclosing gpioCfg Module and get its package through GpioCfgHelper.getPack. They then walk each
 * pin, each ConfigurablePin configuration and each FunctionRef, keeping only functions whose
 * peripheral name equals the module name. Direction checks go to
 * GpiocfgValidator.directionsAreCompatible and default field assignments come from
 * GpioCfgHelper.getDefaultFieldInstances. The isValidProposal override is the hook Xtext consults
 * when a proposal is created, so proposals built here can still be dropped by it in Module and
 * PinSetting contexts.
 */
package com.st.stellar.pinmap.ui.contentassist;

import com.google.common.collect.Iterables;
import com.google.inject.Inject;
import com.st.stellar.model.lib.extension.ExtensionDescription;
import com.st.stellar.model.lib.utils.ModelProvider;
import com.st.stellar.pinmap.gpio.gpioDsl.ConfigurablePin;
import com.st.stellar.pinmap.gpio.gpioDsl.Configuration;
import com.st.stellar.pinmap.gpio.gpioDsl.Family;
import com.st.stellar.pinmap.gpio.gpioDsl.Function;
import com.st.stellar.pinmap.gpio.gpioDsl.FunctionRef;
import com.st.stellar.pinmap.gpio.gpioDsl.Peripheral;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;
import com.st.stellar.pinmap.gpio.gpioDsl.PinConfig;
import com.st.stellar.pinmap.gpioCfg.Board;
import com.st.stellar.pinmap.gpioCfg.Direction;
import com.st.stellar.pinmap.gpioCfg.FieldInstance;
import com.st.stellar.pinmap.gpioCfg.IOFields;
import com.st.stellar.pinmap.gpioCfg.IncludeBoard;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinProperties;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpioCfg.PinSettings;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;
import com.st.stellar.pinmap.services.GpiocfgGrammarAccess;
import com.st.stellar.pinmap.validation.GpiocfgValidator;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.osgi.util.NLS;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.Assignment;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.ui.editor.contentassist.ContentAssistContext;
import org.eclipse.xtext.ui.editor.contentassist.ICompletionProposalAcceptor;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.InputOutput;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.spiritconsorsium.xml.spiritmodel.Spirit.AddressBlockType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.EnumeratedValueType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.EnumeratedValuesType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.FieldType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.RegisterType;

@SuppressWarnings("all")
public class GpiocfgProposalProvider extends AbstractGpiocfgProposalProvider {
  /**
   * Helper shared by most completions: it resolves a module's package, computes default field
   * assignments, tells GPIO functions apart, checks register support and lists registers and their
   * enumerated values.
   */
  @Inject
  @Extension
  private GpioCfgHelper gpioCfgHelper;
  
  /**
   * Grammar access used only to read the exact keyword text of the module's opening brace and the
   * pin setting's semicolon, so these keywords can be let through the proposal filter.
   */
  @Inject
  private GpiocfgGrammarAccess grammar;
  
  /**
   * Proposes quoted URIs of models with the "gpio_def" extension: first the local models next to
   * the edited resource, then the list built by getModels.
   */
  @Override
  public void completeInclude_ImportURI(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    try {
      Resource _eResource = model.eResource();
      List<URI> _localModels = ModelProvider.getInstance().getLocalModels(_eResource, CollectionLiterals.<String>newArrayList("gpio_def"));
      for (final URI uri : _localModels) {
        // Percent escapes in the URI are decoded so the user sees and inserts readable paths; for
        // example "my%20dir/a.gpio_def" becomes my dir/a.gpio_def. The inserted text is wrapped in
        // double quotes while the label is the bare path.
        final String fn = URLDecoder.decode(uri.toString(), "UTF-8");
        acceptor.accept(this.createCompletionProposal("\"" + fn + "\"", fn, null, context));
      }
      Collection<URI> _models = this.getModels(model, "gpio_def");
      for (final URI uri_1 : _models) {
        final String fn = URLDecoder.decode(uri_1.toString(), "UTF-8");
        acceptor.accept(this.createCompletionProposal("\"" + fn + "\"", fn, null, context));
      }
    } catch (Throwable _e) {
      // URLDecoder.decode with a charset name declares a checked UnsupportedEncodingException;
      // sneakyThrow rethrows it unchanged without widening the overridden method's signature.
      throw Exceptions.sneakyThrow(_e);
    }
  }
  
  /**
   * Same scheme as the include completion above, but for board models with the "gpio_board"
   * extension.
   */
  @Override
  public void completeIncludeBoard_ImportURI(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    try {
      Resource _eResource = model.eResource();
      List<URI> _localModels = ModelProvider.getInstance().getLocalModels(_eResource, CollectionLiterals.<String>newArrayList("gpio_board"));
      for (final URI uri : _localModels) {
        final String fn = URLDecoder.decode(uri.toString(), "UTF-8");
        acceptor.accept(this.createCompletionProposal("\"" + fn + "\"", fn, null, context));
      }
      Collection<URI> _models = this.getModels(model, "gpio_board");
      for (final URI uri_1 : _models) {
        final String fn = URLDecoder.decode(uri_1.toString(), "UTF-8");
        acceptor.accept(this.createCompletionProposal("\"" + fn + "\"", fn, null, context));
      }
    } catch (Throwable _e) {
      throw Exceptions.sneakyThrow(_e);
    }
  }
  
  /**
   * Builds a list of URIs: first each model registered for the extension with ModelProvider, then
   * each local model found for the resource of the given object. Order is kept and no entry is
   * removed, so a URI known both ways appears in both places.
   */
  public Collection<URI> getModels(final EObject model, final String ext) {
    final ArrayList<URI> list = CollectionLiterals.<URI>newArrayList();
    final List<ExtensionDescription> descriptions = ModelProvider.getInstance().getModels(ext);
    for (final ExtensionDescription desc : descriptions) {
      list.add(desc.getURI());
    }
    Resource _eResource = model.eResource();
    List<URI> _localModels = ModelProvider.getInstance().getLocalModels(_eResource, CollectionLiterals.<String>newArrayList(ext));
    for (final URI uri : _localModels) {
      list.add(uri);
    }
    return list;
  }
  
  /**
   * Proposes complete pin-setting bodies once a direction has been typed. The model must be a
   * PinProperties inside a PinSetting inside a Module; the casts throw ClassCastException
   * otherwise. A template is offered for each function on each configurable pin of the module's
   * package whose direction fits the typed one and whose peripheral is this module.
   */
  @Override
  public void completePinProperties_Alt(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    final PinProperties pinProperties = ((PinProperties) model);
    final Direction direction = pinProperties.getDirection();
    final EObject settingContainer = pinProperties.eContainer();
    final PinSetting pinSetting = ((PinSetting) settingContainer);
    final EObject moduleContainer = pinSetting.eContainer();
    final com.st.stellar.pinmap.gpioCfg.Module module = ((com.st.stellar.pinmap.gpioCfg.Module) moduleContainer);
    final com.st.stellar.pinmap.gpio.gpioDsl.Package pack = this.gpioCfgHelper.getPack(module);
    // Without a resolved package there are no pins to walk, so no proposal is made.
    if ((pack == null)) {
      return;
    }
    EList<Pin> _pins = pack.getPins();
    for (final Pin packagePin : _pins) {
      EList<PinConfig> _pinConfigurations = packagePin.getPinConfigurations();
      for (final PinConfig pinConfig : _pinConfigurations) {
        if ((pinConfig instanceof ConfigurablePin)) {
          final Configuration cfg = ((ConfigurablePin)pinConfig).getRef();
          EList<FunctionRef> _functions = cfg.getFunctions();
          for (final FunctionRef fct : _functions) {
            {
              if ((fct.getName().getName().startsWith("GPI") && (!fct.getName().getName().contains("GPIO")))) {
                InputOutput.<String>println(fct.getName().getName());
              }
              // Compatibility is judged by the validator, so content assist offers the same
              // combinations the validator accepts.
              final boolean directionsAreCompatible = GpiocfgValidator.directionsAreCompatible(fct.getName(), fct.getDirection(), direction);
              if (directionsAreCompatible) {
                // The module's name is a reference, hence the double getName, compared with the
                // name of the peripheral that owns the function.
                final boolean sameModule = module.getName().getName().equals(fct.getName().getPeripheralRef().getName());
                if (sameModule) {
                  final String fctName = fct.getName().getName();
                  final String pinName = ("Pin_" + fctName);
                  // An empty list is passed as the already set fields, so the helper's map covers
                  // the pin as if nothing were assigned yet. The entries are joined in the map's
                  // own iteration order, not sorted as in the other templates.
                  final Map<String, String> missingInstances = this.gpioCfgHelper.getDefaultFieldInstances(module, ((ConfigurablePin) pinConfig), fctName, Collections.unmodifiableList(CollectionLiterals.newArrayList()));
                  String registers = "";
                  Set<Map.Entry<String, String>> _entrySet = missingInstances.entrySet();
                  for (final Map.Entry<String, String> entry : _entrySet) {
                    // The separator goes only between entries: for a map {A=1, B=2} the text
                    // becomes "A = 1,\n\t\tB = 2", and an empty map gives an empty string.
                    if ((registers.length() > 0)) {
                      registers = (registers + ",\n\t\t");
                    }
                    registers = (registers + entry.getKey() + " = " + entry.getValue());
                  }
                  Object[] _objs = CollectionLiterals.<String>newArrayList(fctName, packagePin.getName(), pinName, registers).toArray();
                  // For function F, pin P3 and the text above, the inserted text is "F -> P3 as
                  // Pin_F", a newline, a tab and "IO", a line with the defaults indented by two
                  // tabs, a tab-only line and a final ";".
                  String _bind = NLS.bind("{0} -> {1} as {2}\n\tIO\n\t\t{3}\n\t\n;", _objs);
                  // The label shows function, pin and the configuration's pad label, e.g. "F on
                  // pin P3 (pad: L)".
                  String label = (fct.getName().getName() + " on pin " + packagePin.getName() + " (pad: " + cfg.getLabel() + ")");
                  acceptor.accept(this.createCompletionProposal(_bind, label, null, context));
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * With no properties yet, the grammar's default name completion is used. Otherwise two names are
   * offered, built from the chosen alternate function and from the pin; for function F on pin P3
   * these are "Pin_F" and "Pin_P3".
   */
  @Override
  public void completePinSetting_Name(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    final PinSetting pinSetting = ((PinSetting) model);
    final PinProperties config = pinSetting.getConfig();
    if ((config == null)) {
      super.completePinSetting_Name(model, assignment, context, acceptor);
    } else {
      final String altName = config.getAlt().getName();
      final String nameFct = ("Pin_" + altName);
      ICompletionProposal _createCompletionProposal = this.createCompletionProposal(nameFct, nameFct, null, context);
      acceptor.accept(_createCompletionProposal);
      final String pinName = pinSetting.getPin().getName();
      final String namePin = ("Pin_" + pinName);
      ICompletionProposal _createCompletionProposal_1 = this.createCompletionProposal(namePin, namePin, null, context);
      acceptor.accept(_createCompletionProposal_1);
    }
  }
  
  /**
   * Finds the device package behind the model and delegates to the Package overload. For
   * PinSettings this is the package of the included board; for a Board it is the board's own
   * package; any other model gets no proposals.
   */
  @Override
  public void completeModule_Name(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    if ((model instanceof PinSettings)) {
      IncludeBoard _includedBoard = ((PinSettings)model).getIncludedBoard();
      // Without an included board there is no board and so no package whose peripherals could be
      // proposed.
      boolean _tripleEquals = (_includedBoard == null);
      if (_tripleEquals) {
        return;
      }
      final Board board = GpioCfgHelper.getBoard(((PinSettings)model));
      if ((board != null)) {
        com.st.stellar.pinmap.gpio.gpioDsl.Package _package = board.getPackage();
        // The argument's static type is Package, so this call resolves to the Package overload and
        // not back to this method.
        this.completeModule_Name(_package, assignment, context, acceptor);
      }
    } else {
      if ((model instanceof Board)) {
        final Board board_1 = ((Board)model);
        com.st.stellar.pinmap.gpio.gpioDsl.Package _package_1 = board_1.getPackage();
        this.completeModule_Name(_package_1, assignment, context, acceptor);
      }
    }
  }
  
  /**
   * Proposes "Name {" for each peripheral of the family that has at least one function with a
   * known direction on any pin of this package. The directions set is kept per peripheral; the
   * proposal is made once, at the first pin that gives it a direction.
   */
  public void completeModule_Name(final com.st.stellar.pinmap.gpio.gpioDsl.Package pack, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    final EObject _eContainer = pack.eContainer();
    // The package is expected to sit directly inside a Family, whose peripheral list supplies the
    // candidate module names.
    final Family family = ((Family) _eContainer);
    if ((family != null)) {
      EList<Peripheral> _peripherals = family.getPeripherals();
      for (final Peripheral module : _peripherals) {
        // The direction set is created fresh for each peripheral, so one peripheral's functions
        // never make another peripheral eligible.
        final HashSet<Direction> directions = new HashSet<Direction>();
        if ((pack != null)) {
          EList<Pin> _pins = pack.getPins();
          for (final Pin packagePin : _pins) {
            {
              Iterable<ConfigurablePin> _filter = Iterables.<ConfigurablePin>filter(packagePin.getPinConfigurations(), ConfigurablePin.class);
              for (final ConfigurablePin pinConfig : _filter) {
                {
                  final Configuration cfg = pinConfig.getRef();
                  EList<FunctionRef> _functions = cfg.getFunctions();
                  for (final FunctionRef fct : _functions) {
                    // Here the loop variable is a DSL Peripheral, whose name is a plain string, so
                    // a single getName is compared with the function's peripheral name.
                    boolean _equals = fct.getName().getPeripheralRef().getName().equals(module.getName());
                    if (_equals) {
                      final com.st.stellar.pinmap.gpio.gpioDsl.Direction dslDirection = fct.getDirection();
                      if (dslDirection != null) {
                        switch (dslDirection) {
                          case INPUT:
                            directions.add(Direction.INPUT);
                            break;
                          case OUTPUT:
                            directions.add(Direction.OUTPUT);
                            break;
                          case INPUT_OUTPUT:
                            directions.add(Direction.INPUT_OUTPUT);
                            break;
                          // A function usable either way counts as both INPUT and OUTPUT here, but
                          // not as INPUT_OUTPUT; a null direction adds nothing.
                          case INPUT_OR_OUTPUT:
                            directions.add(Direction.INPUT);
                            directions.add(Direction.OUTPUT);
                            break;
                          default:
                            break;
                        }
                      }
                    }
                  }
                }
              }
              int _size = directions.size();
              boolean _greaterThan = (_size > 0);
              if (_greaterThan) {
                StringConcatenation _builder = new StringConcatenation();
                String _name = module.getName();
                _builder.append(_name);
                _builder.append(" {");
                // The line holds the peripheral name, so a line break is appended; for peripheral
                // X the inserted text is "X {" followed by a newline and the label is just "X".
                _builder.newLineIfNotEmpty();
                final String proposal = _builder.toString();
                String _name_1 = module.getName();
                final ICompletionProposal proposalItem = this.createCompletionProposal(proposal, _name_1, null, context);
                acceptor.accept(proposalItem);
                // Leaves only the pin loop; the outer loop moves on to the next peripheral.
                break;
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Proposes the pins of the module's package that carry the alternate function already chosen in
   * the setting. The model must be a PinSetting directly inside a Module.
   */
  @Override
  public void completePinSetting_Pin(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    final PinSetting pinSetting = ((PinSetting) model);
    final EObject container = model.eContainer();
    final com.st.stellar.pinmap.gpioCfg.Module module = ((com.st.stellar.pinmap.gpioCfg.Module) container);
    final com.st.stellar.pinmap.gpio.gpioDsl.Package pack = this.gpioCfgHelper.getPack(module);
    if ((pack == null)) {
      return;
    }
    final EObject packContainer = pack.eContainer();
    final Family family = ((Family) packContainer);
    // functionName yields null when no alternate function is set, and the check below then
    // suppresses every pin proposal.
    final String fname = this.functionName(pinSetting.getConfig());
    if ((family != null)) {
      final String moduleName = module.getName().getName();
      EList<Pin> _pins = pack.getPins();
      for (final Pin p : _pins) {
        {
          Iterable<ConfigurablePin> _filter = Iterables.<ConfigurablePin>filter(p.getPinConfigurations(), ConfigurablePin.class);
          for (final ConfigurablePin pinConfig : _filter) {
            {
              // Keeps only the functions whose owning peripheral has the module's name.
              final Function1<FunctionRef, Boolean> _function = (FunctionRef ref) -> {
                return Boolean.valueOf(ref.getName().getPeripheralRef().getName().equals(moduleName));
              };
              Iterable<FunctionRef> _filter_1 = IterableExtensions.<FunctionRef>filter(pinConfig.getRef().getFunctions(), _function);
              for (final FunctionRef fct : _filter_1) {
                // One proposal is made per matching function, so a pin whose configurations list
                // the same function more than once is offered more than once.
                if (((fname != null) && fct.getName().getName().equals(fname))) {
                  final String proposal = NLS.bind("{0}", p.getName());
                  // The pin name is inserted as is; the label adds the pad label of the
                  // configuration, e.g. "P3 (pad: L)".
                  final String label = (p.getName() + " (pad: " + pinConfig.getRef().getLabel() + ")");
                  final ICompletionProposal proposalItem = this.createCompletionProposal(proposal, label, null, context);
                  acceptor.accept(proposalItem);
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Returns the name of the alternate function in the given properties, or null when none is set;
   * a null properties argument is not handled.
   */
  public String functionName(final PinProperties properties) {
    Function _alt = properties.getAlt();
    boolean _tripleNotEquals = (_alt != null);
    if (_tripleNotEquals) {
      final Function fr = properties.getAlt();
      return fr.getName();
    } else {
      return null;
    }
  }
  
  /**
   * Filters proposals by context. The opening brace, "\"Comment\"", ";" and "IO" always pass;
   * other proposals in a Module, and those in a PinSetting whose first word is a direction literal,
   * must start with a direction that the module's functions support.
   */
  @Override
  protected boolean isValidProposal(final String proposal, final String prefix, final ContentAssistContext context) {
    // The model is the element at the cursor, which tells whether the proposal is being made
    // inside a module body or inside a single pin setting.
    final EObject model = context.getCurrentModel();
    if ((model instanceof com.st.stellar.pinmap.gpioCfg.Module)) {
      // Compared against the grammar's keyword value so the brace after a module name is never
      // filtered out.
      String _value = this.grammar.getModuleAccess().getLeftCurlyBracketKeyword_2().getValue();
      boolean _equals = _value.equals(proposal);
      if (_equals) {
        return true;
      }
      boolean _equals_1 = proposal.equals("\"Comment\"");
      if (_equals_1) {
        return true;
      }
      final com.st.stellar.pinmap.gpioCfg.Module module = ((com.st.stellar.pinmap.gpioCfg.Module) model);
      // The Module overload decides on direction alone and does not look at the typed prefix.
      return this.isValidProposal(module, proposal, prefix, context);
    } else {
      if ((model instanceof PinSetting)) {
        String _value_1 = this.grammar.getPinSettingAccess().getSemicolonKeyword_1_1().getValue();
        boolean _equals_2 = _value_1.equals(proposal);
        if (_equals_2) {
          return true;
        }
        boolean _equals_3 = "IO".equals(proposal);
        if (_equals_3) {
          return true;
        }
        // Pins, names and keywords of the setting do not start with a direction: only the prefix decides.
        if ((Direction.get(proposal.split(" ")[0]) == null)) {
          return super.isValidProposal(proposal, prefix, context);
        }
        // A PinSetting's container is its Module, whose package decides which directions are
        // allowed.
        final EObject container = ((PinSetting)model).eContainer();
        final com.st.stellar.pinmap.gpioCfg.Module module_1 = ((com.st.stellar.pinmap.gpioCfg.Module) container);
        return this.isValidProposal(module_1, proposal, prefix, context);
      }
    }
    // Outside modules and pin settings the default prefix matching of Xtext applies.
    return super.isValidProposal(proposal, prefix, context);
  }
  
  /**
   * Collects every direction that the module's functions support across the package and accepts
   * the proposal only when its text before the first space equals the literal of one of them.
   * Without a package the answer is false.
   */
  public boolean isValidProposal(final com.st.stellar.pinmap.gpioCfg.Module module, final String proposal, final String prefix, final ContentAssistContext context) {
    final com.st.stellar.pinmap.gpio.gpioDsl.Package pack = this.gpioCfgHelper.getPack(module);
    final HashSet<Direction> directions = new HashSet<Direction>();
    if ((pack != null)) {
      boolean valid = false;
      EList<Pin> _pins = pack.getPins();
      for (final Pin packagePin : _pins) {
        {
          Iterable<ConfigurablePin> _filter = Iterables.<ConfigurablePin>filter(packagePin.getPinConfigurations(), ConfigurablePin.class);
          for (final ConfigurablePin pinConfig : _filter) {
            {
              final Configuration cfg = pinConfig.getRef();
              EList<FunctionRef> _functions = cfg.getFunctions();
              for (final FunctionRef fct : _functions) {
                {
                  final boolean sameModule = fct.getName().getPeripheralRef().getName().equals(module.getName().getName());
                  if (sameModule) {
                    final com.st.stellar.pinmap.gpio.gpioDsl.Direction dslDirection = fct.getDirection();
                    if (dslDirection != null) {
                      switch (dslDirection) {
                        case INPUT:
                          directions.add(Direction.INPUT);
                          break;
                        case OUTPUT:
                          directions.add(Direction.OUTPUT);
                          break;
                        case INPUT_OUTPUT:
                          directions.add(Direction.INPUT_OUTPUT);
                          break;
                        case INPUT_OR_OUTPUT:
                          directions.add(Direction.INPUT);
                          directions.add(Direction.OUTPUT);
                          // Only for functions the helper marks as GPIO does an either-way
                          // function also allow the combined INPUT_OUTPUT direction; other
                          // either-way functions allow just INPUT and OUTPUT.
                          final boolean isGpio = this.gpioCfgHelper.isGPIO(fct.getName());
                          if (isGpio) {
                            directions.add(Direction.INPUT_OUTPUT);
                          }
                          break;
                        default:
                          break;
                      }
                    }
                  }
                }
              }
            }
          }
          // split on a space returns the whole proposal when it contains no space, so a
          // single-word proposal is compared as a whole.
          final String proposalDir = proposal.split(" ")[0];
          final Function1<Direction, Boolean> _function = (Direction it) -> {
            String _literal = it.getLiteral();
            return Boolean.valueOf(proposalDir.equals(_literal));
          };
          final Direction d = IterableExtensions.<Direction>findFirst(IterableExtensions.<Direction>toList(directions), _function);
          // The check runs after each pin and is OR-ed in; since the direction set only grows, the
          // outcome equals a single check after the last pin.
          valid = (valid || (d != null));
        }
      }
      return valid;
    }
    return false;
  }
  
  /**
   * Shortens text longer than max to its first line, or to max characters if it has none, followed by "...".
   */
  private static String ellipsis(final String text, final int max) {
    // Text of at most max characters is returned unchanged.
    if ((text.length() <= max)) {
      return text;
    }
    // With max 25, a 40-character text whose first newline is at index 10 becomes its first 10
    // characters plus "...". If the newline comes after index 25, the whole first line is kept, so
    // the result can exceed max. A text starting with a newline gives index 0 and falls to the
    // max-length cut.
    final int end = text.indexOf("\n", 0);
    if ((end > 0)) {
      return (text.substring(0, end) + "...");
    } else {
      // A 40-character text without a newline becomes its first 25 characters plus "...", 28
      // characters in all.
      return (text.substring(0, max) + "...");
    }
  }
  
  /**
   * Proposes register field names for a pin setting's IO block and, after them, one proposal that
   * inserts every default assignment at once. The model must be IOFields inside a PinSetting
   * inside a Module; any other model gets nothing.
   */
  @Override
  public void completeFieldInstance_Attr(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    if ((!(model instanceof IOFields))) {
      return;
    }
    final EObject container = model.eContainer();
    final PinSetting ps = ((PinSetting) container);
    final EObject moduleContainer = ps.eContainer();
    final com.st.stellar.pinmap.gpioCfg.Module module = ((com.st.stellar.pinmap.gpioCfg.Module) moduleContainer);
    List<FieldInstance> alreadyThere = CollectionLiterals.<FieldInstance>newArrayList();
    // Field proposals are made only when the setting already has an IO block; its field instances
    // are used to skip names that are already assigned.
    if ((ps.getIoFields() != null)) {
      alreadyThere = ps.getIoFields().getReg();
      final ConfigurablePin pin = GpioCfgHelper.getFirstConfigurablePin(ps);
      String _name = pin.getRef().getName();
      final String id = _name;
      // find searches anywhere in the configuration name; for a name containing "P12_5" the bank
      // is "12" and the index 5. An empty second group would make parseInt throw a
      // NumberFormatException.
      final Pattern pattern = Pattern.compile("P([0-9]*)_([0-9]*)");
      final Matcher matcher = pattern.matcher(id);
      final boolean found = matcher.find();
      if (found) {
        final String bank = matcher.group(1);
        final int index = Integer.parseInt(matcher.group(2));
        // Walk up the containment tree to the enclosing Family
        EObject o;
        for (o = pin; ((o != null) && (!(o instanceof Family))); o = o.eContainer()) {
        }
        final Family root = ((Family) o);
        final Function1<RegisterType, Boolean> _function = (RegisterType it) -> {
          String _name_1 = it.getName();
          String _plus = (bank + "_");
          return Boolean.valueOf(_name_1.startsWith(_plus));
        };
        // Registers come from the first address block of the family's referenced component and
        // must start with the bank and an underscore, so bank "1" keeps "1_X" but not "12_X".
        final Iterable<RegisterType> registerList = IterableExtensions.<RegisterType>filter(((AddressBlockType) root.getRef().getAddressBlock().get(0)).getRegister(), _function);
        final Function1<RegisterType, Boolean> _function_1 = (RegisterType it) -> {
          // Registers the helper reports as unsupported are not offered.
          return Boolean.valueOf(this.gpioCfgHelper.isSupported(it));
        };
        final Iterable<RegisterType> filtered = IterableExtensions.<RegisterType>filter(registerList, _function_1);
        for (final RegisterType reg : filtered) {
          {
            final Function1<FieldType, Boolean> _function_2 = (FieldType it) -> {
              // A field matches when its name, with uppercase ASCII letters removed, equals the
              // index exactly: "MODER5" gives "5" and matches index 5, "MODER15" does not.
              // Lowercase letters, digits and underscores stay. Only the first matching field of
              // each register is used.
              return Boolean.valueOf(it.getName().replaceAll("[A-Z]", "").equals(Integer.toString(index)));
            };
            final FieldType bf = IterableExtensions.<FieldType>findFirst(reg.getField(), _function_2);
            if ((bf != null)) {
              final Function1<FieldInstance, Boolean> _function_3 = (FieldInstance it) -> {
                FieldType _attr = it.getAttr();
                // Instances whose field is unresolved or has no name never count as present, so
                // their field may still be proposed.
                return Boolean.valueOf(((!(_attr == null)) && ((it.getAttr().getName() != null) && it.getAttr().getName().equals(bf.getName()))));
              };
              final FieldInstance there = IterableExtensions.<FieldInstance>findFirst(alreadyThere, _function_3);
              if ((there == null)) {
                // The inserted text is the bare field name; the label adds the stripped
                // description cut to 25 characters, or repeats the name when there is no
                // description.
                final String kept = ((bf.getDescription() != null) ? GpiocfgProposalProvider.ellipsis(bf.getDescription().strip(), 25) : bf.getName());
                final String _name_1 = bf.getName();
                String _name_2 = bf.getName();
                String _plus = (_name_2 + " -> ");
                String _plus_1 = (_plus + kept);
                final ICompletionProposal proposal = this.createCompletionProposal(_name_1, _plus_1, null, context);
                acceptor.accept(proposal);
              }
            }
          }
        }
        final Function1<FieldInstance, Boolean> _function_4 = (FieldInstance it) -> {
          FieldType _attr = it.getAttr();
          // Only instances with a resolved, named field are passed on, sorted by that name.
          return Boolean.valueOf(((_attr != null) && (_attr.getName() != null)));
        };
        final Function1<FieldInstance, String> _function_5 = (FieldInstance it) -> {
          return it.getAttr().getName();
        };
        final Iterable<FieldInstance> iofields = IterableExtensions.<FieldInstance, String>sortBy(IterableExtensions.<FieldInstance>filter(ps.getIoFields().getReg(), _function_4), _function_5);
        // The helper gets the module, the pin, the setting's alternate function name and the
        // fields already set; the setting must have an alternate function or this call fails.
        final Map<String, String> missingInstances = this.gpioCfgHelper.getDefaultFieldInstances(module, pin, ps.getConfig().getAlt().getName(), IterableExtensions.<FieldInstance>toList(iofields));
        String registers = "";
        final Map<String, String> _map = missingInstances;
        List<Map.Entry<String, String>> _list = IterableExtensions.<Map.Entry<String, String>>toList(_map.entrySet());
        Comparator<Map.Entry<String, String>> _function_6 = new Comparator<Map.Entry<String, String>>() {
          @Override
          public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
            return o1.getKey().compareTo(o2.getKey());
          }
        };
        // Sorting by key makes the inserted text independent of the map's iteration order: keys B
        // and A come out as "A = x,\n\t\tB = y".
        Collections.<Map.Entry<String, String>>sort(_list, _function_6);
        for (final Map.Entry<String, String> entry : _list) {
          if ((registers.length() > 0)) {
            registers = (registers + ",\n\t\t");
          }
          registers = (registers + entry.getKey() + " = " + entry.getValue());
        }
        // The joined assignments are offered under a fixed label, after the single-field proposals
        // above.
        final ICompletionProposal proposal = this.createCompletionProposal(registers, "-- Add missing attributes with their default values", null, context);
        acceptor.accept(proposal);
      }
    }
  }
  
  /**
   * Returns the field at the given index, counting from the other end (8 - index) when the index is out of range.
   */
  public FieldType getField(final RegisterType r, final String index) {
    FieldType result = null;
    FieldType field = null;
    // A NumberFormatException from parseInt is not an IndexOutOfBoundsException and is rethrown by
    // the branch below.
    try {
      field = r.getField().get(Integer.parseInt(index));
    } catch (final Throwable _t) {
      if (_t instanceof IndexOutOfBoundsException) {
        field = null;
        try {
          EList<FieldType> _field = r.getField();
          int _parseInt = Integer.parseInt(index);
          // With eight fields, index "8" fails first and then reads field 0 (8 - 8). Index "10"
          // gives -2, whose failure is caught and yields null.
          int _minus = (8 - _parseInt);
          FieldType _get = _field.get(_minus);
          field = _get;
        } catch (final Throwable _t_1) {
          if (_t_1 instanceof Exception) {
            field = null;
          } else {
            throw Exceptions.sneakyThrow(_t_1);
          }
        }
      } else {
        throw Exceptions.sneakyThrow(_t);
      }
    }
    result = field;
    return result;
  }
  
  /**
   * Only field instances get value proposals; any other model is ignored.
   */
  @Override
  public void completeFieldInstance_Value(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    final boolean _isInstance = FieldInstance.class.isInstance(model);
    if (_isInstance) {
      final FieldInstance regInstance = ((FieldInstance) model);
      this.completeValues(regInstance, context, acceptor);
    }
  }
  
  /**
   * Proposes values for one field assignment. Fields with enumerated values get their enumerators,
   * except MODER fields of a Direct_Analog function, which get only 'Analog'. AFR fields get the
   * alternate number from the function reference. Remaining fields get '0x0' and '0x1' when the
   * width value has a bit length of one. The instance must sit in IOFields inside a PinSetting.
   */
  public void completeValues(final FieldInstance regInstance, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    final FieldType attr = regInstance.getAttr();
    final FieldType field = attr;
    final EObject _eContainer = regInstance.eContainer();
    final IOFields ioFields = ((IOFields) _eContainer);
    final EObject _eContainer_1 = ioFields.eContainer();
    final PinSetting ps = ((PinSetting) _eContainer_1);
    final PinProperties _config = ps.getConfig();
    final PinProperties pp = _config;
    final EnumeratedValuesType enumeratedValues = field.getEnumeratedValues();
    final boolean hasEnumerated = (enumeratedValues != null);
    if (hasEnumerated) {
      // For MODER fields, the alternate recorded on the setting's function reference can force a
      // single value; the early return suppresses the enumerators.
      final boolean _startsWith = field.getName().startsWith("MODER");
      if (_startsWith) {
        final FunctionRef functionRef = GpioCfgHelper.getFunctionRef(ps);
        String _alt = functionRef.getAlt();
        String value = _alt;
        if ((value != null)) {
          final boolean _equals = "Direct_Analog".equals(value);
          if (_equals) {
            value = "Analog";
            final String altName = pp.getAlt().getName();
            final String _xblockexpression = altName;
            final String desc = ("The only possible value for function: " + _xblockexpression);
            // The value is inserted in single quotes, as the enumerator names below are.
            acceptor.accept(this.createCompletionProposal(("\'" + value + "\'"), (("\'" + value) + "\' -> ") + desc, null, context));
            return;
          }
        }
      }
      // Each enumerator is inserted by name in single quotes, while the label shows its value in
      // double quotes and the description cut to 25 characters, or the value again when there is
      // no description.
      final EList<EnumeratedValueType> _enumeratedValue = field.getEnumeratedValues().getEnumeratedValue();
      for (final EnumeratedValueType enumValue : _enumeratedValue) {
        {
          final String value = enumValue.getValue();
          final String desc = enumValue.getDescription();
          String _xifexpression = null;
          if (desc!=null) {
            _xifexpression=GpiocfgProposalProvider.ellipsis(desc.strip(), 25);
          } else {
            _xifexpression=value;
          }
          final String kept = _xifexpression;
          final String _name = enumValue.getName();
          String _plus = ("\'" + _name);
          String _plus_1 = (_plus + "\'");
          final ICompletionProposal proposal = this.createCompletionProposal(_plus_1, (((("\"" + value) + "\"") + " -> ") + kept), null, context);
          acceptor.accept(proposal);
        }
      }
    } else {
      final String _name = field.getName();
      // The null check on the name keeps fields without a name out of this branch; they fall to
      // the bit-width branch.
      final boolean _tripleNotEquals = ((_name != null) && _name.startsWith("AFR"));
      if (_tripleNotEquals) {
        final boolean _startsWith = field.getName().startsWith("AFR");
        if (_startsWith) {
          final Function1<FunctionRef, Boolean> _function = (FunctionRef ref) -> {
            return Boolean.valueOf(ref.getName().getName().equals(pp.getAlt().getName()));
          };
          // Keeps the setting's function references whose function name equals the chosen
          // alternate function.
          final Iterable<FunctionRef> functionRefs = IterableExtensions.<FunctionRef>filter(GpioCfgHelper.getFunctionRefs(ps), _function);
          final int size = IterableExtensions.size(functionRefs);
          // With exactly one reference its alternate is the only proposal, with Direct_Analog
          // turned into "0".
          final boolean _equals = (size == 1);
          if (_equals) {
            final FunctionRef functionRef = ((FunctionRef[])Conversions.unwrapArray(functionRefs, FunctionRef.class))[0];
            String _alt = functionRef.getAlt();
            String value = _alt;
            if ((value != null)) {
              final boolean _equals_1 = "Direct_Analog".equals(value);
              if (_equals_1) {
                value = "0";
              }
            }
            final int moderValue = this.getModerValue(ioFields);
            String desc = "";
            // When MODER does not read 2, the value is forced to "0". This includes the unset or
            // unreadable case, where getModerValue returns -1; for example, MODER set to 1 still
            // yields "0" with the "not Alternate" note.
            if ((moderValue != 2)) {
              value = "0";
              final String altName = pp.getAlt().getName();
              final String text = ("The only possible value for function: " + altName);
              desc = (text + " when MODER is not Alternate");
            } else {
              final String altName_1 = pp.getAlt().getName();
              desc = ("The only possible value for function: " + altName_1);
            }
            // Inserted in double quotes; the trailing empty string adds nothing.
            acceptor.accept(this.createCompletionProposal(((("\"" + value) + "\"") + ""), (("\"" + value) + "\" -> ") + desc, null, context));
          } else {
            // With zero or several references, each alternate other than Direct_Analog is
            // proposed; zero references produce no proposal.
            final Function1<FunctionRef, Boolean> _function_1 = (FunctionRef ref) -> {
              boolean _equals_2 = "Direct_Analog".equals(ref.getAlt());
              return Boolean.valueOf((!_equals_2));
            };
            final Iterable<FunctionRef> filtered = IterableExtensions.<FunctionRef>filter(functionRefs, _function_1);
            for (final FunctionRef functionRef_1 : filtered) {
              {
                final String value_1 = functionRef_1.getAlt();
                acceptor.accept(this.createCompletionProposal((("\"" + value_1) + "\""), value_1, null, context));
              }
            }
          }
        }
      } else {
        // bitLength of the width value is 1 only for a width of 1; a width of 2 or 3 gives 2, so
        // wider fields get no proposals here.
        final int bitLength = field.getBitWidth().getValue().bitLength();
        final boolean _equals_1 = (bitLength == 1);
        if (_equals_1) {
          // The inserted text is hexadecimal in single quotes while the label shows the decimal
          // value in double quotes.
          acceptor.accept(this.createCompletionProposal("\'0x0\'", (("\"" + Integer.valueOf(0)) + "\""), null, context));
          acceptor.accept(this.createCompletionProposal("\'0x1\'", (("\"" + Integer.valueOf(1)) + "\""), null, context));
        }
      }
    }
  }
  
  /**
   * Reads the current MODER assignment of a pin setting's IO block as an int, or -1 when there is
   * none or it cannot be read. It is used by completeValues to decide whether the alternate
   * function number may be proposed.
   */
  public int getModerValue(final IOFields ioFields) {
    int result = 0;
    int moderValue = (-1);
    final EObject _eContainer = ioFields.eContainer();
    final PinSetting ps = ((PinSetting) _eContainer);
    final PinProperties _config = ps.getConfig();
    final PinProperties pp = _config;
    Iterable<ConfigurablePin> _filter = Iterables.<ConfigurablePin>filter(ps.getPin().getPinConfigurations(), ConfigurablePin.class);
    // Takes the first configurable configuration of the setting's pin; a pin without one makes
    // this index throw.
    final ConfigurablePin pin = ((ConfigurablePin[])Conversions.unwrapArray(_filter, ConfigurablePin.class))[0];
    String _name = pin.getRef().getName();
    final String id = _name;
    final Pattern pattern = Pattern.compile("P([0-9]*)_([0-9]*)");
    final Matcher matcher = pattern.matcher(id);
    final boolean found = matcher.find();
    // When the configuration name does not match, the value stays -1.
    if (found) {
      final String bank = matcher.group(1);
      final int index = Integer.parseInt(matcher.group(2));
      final EObject moduleContainer = ps.eContainer();
      final com.st.stellar.pinmap.gpioCfg.Module module = ((com.st.stellar.pinmap.gpioCfg.Module) moduleContainer);
      // The module's container's container is expected to be the PinConfiguration whose registers
      // the helper lists.
      final EObject confContainer = module.eContainer().eContainer();
      final PinConfiguration conf = ((PinConfiguration) confContainer);
      final List<RegisterType> registersList = this.gpioCfgHelper.getRegisters(conf);
      final Function1<RegisterType, Boolean> _function = (RegisterType it) -> {
        String _name_1 = it.getName();
        String _plus = (bank + "_");
        return Boolean.valueOf(_name_1.startsWith(_plus));
      };
      final Iterable<RegisterType> registers = IterableExtensions.<RegisterType>filter(registersList, _function);
      // The enumerated values of the MODER field with this index in the bank's registers, used to
      // turn a symbolic value into a number.
      final EList<EnumeratedValueType> moderValues = this.gpioCfgHelper.getRegisterValues(registers, index, "MODER");
      final Function1<FieldInstance, Boolean> _function_1 = (FieldInstance it) -> {
        String _name_1 = ((it.getAttr() == null) ? null : it.getAttr().getName());
        return Boolean.valueOf(((_name_1 != null) && _name_1.startsWith("MODER")));
      };
      // The first assignment whose field name starts with MODER is taken as the current value.
      final FieldInstance moderCurrentValue = IterableExtensions.<FieldInstance>findFirst(ioFields.getReg(), _function_1);
      String moderValueStr = "";
      if (((moderCurrentValue != null) && (moderCurrentValue.getValue() != null))) {
        // Quotes are stripped before parsing, so '2' and "2" both give 2.
        final String nameStr = moderCurrentValue.getValue().replaceAll("\'", "").replaceAll("\"", "");
        try {
          moderValue = Integer.parseInt(nameStr);
          moderValueStr = nameStr;
        } catch (final Throwable _t) {
          if (_t instanceof NumberFormatException) {
            final Function1<EnumeratedValueType, Boolean> _function_2 = (EnumeratedValueType it) -> {
              String _name_1 = it.getName();
              return Boolean.valueOf(_name_1.equals(nameStr));
            };
            // When the name matches no enum value, enumValue is null and the MODER value stays -1.
            final EnumeratedValueType enumValue = IterableExtensions.<EnumeratedValueType>findFirst(moderValues, _function_2);
            String _value = ((enumValue == null) ? "" : enumValue.getValue());
            moderValueStr = _value;
            // Only enumerator values written as 0x hex are converted: a value of "0x2" gives 2,
            // while a plain "2" leaves the result at -1.
            boolean _startsWith = moderValueStr.startsWith("0x");
            if (_startsWith) {
              final int hexValue = Integer.parseInt(moderValueStr.substring(2), 16);
              moderValue = hexValue;
            }
          } else {
            throw Exceptions.sneakyThrow(_t);
          }
        }
      }
    }
    result = moderValue;
    return result;
  }
  
  /**
   * Dispatches by model type: a PinSetting goes through its containing Module, a Module is handled
   * directly, and any other model gets no direction proposals.
   */
  @Override
  public void complete_Direction(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    final boolean _isSetting = PinSetting.class.isInstance(model);
    if (_isSetting) {
      this.complete_Direction(((PinSetting) model), ruleCall, context, acceptor);
    } else {
      final boolean _isModule = com.st.stellar.pinmap.gpioCfg.Module.class.isInstance(model);
      if (_isModule) {
        this.complete_Direction(((com.st.stellar.pinmap.gpioCfg.Module) model), ruleCall, context, acceptor);
      }
    }
  }
  
  public void complete_Direction(final PinSetting model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    final EObject container = model.eContainer();
    final com.st.stellar.pinmap.gpioCfg.Module module = ((com.st.stellar.pinmap.gpioCfg.Module) container);
    this.complete_Direction(module, ruleCall, context, acceptor);
  }
  
  /**
   * Proposes direction literals for a module. For each function of the module that no existing
   * setting already uses, each Direction value compatible with it is offered. The same literal is
   * proposed once per function that allows it.
   */
  public void complete_Direction(final com.st.stellar.pinmap.gpioCfg.Module module, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    final ArrayList<Direction> directions = CollectionLiterals.<Direction>newArrayList(Direction.values());
    final com.st.stellar.pinmap.gpio.gpioDsl.Package pack = this.gpioCfgHelper.getPack(module);
    if ((pack != null)) {
      final Function1<PinSetting, String> _function = (PinSetting setting) -> {
        Function _alt = ((setting.getConfig() == null) ? null : setting.getConfig().getAlt());
        String _name = null;
        if (_alt!=null) {
          _name=_alt.getName();
        }
        return _name;
      };
      // Settings without an alternate function map to null, which never equals a function name and
      // so blocks nothing.
      final List<String> alreadyUsedFunctions = ListExtensions.<PinSetting, String>map(module.getPins(), _function);
      EList<Pin> _pins = pack.getPins();
      for (final Pin packagePin : _pins) {
        EList<PinConfig> _pinConfigurations = packagePin.getPinConfigurations();
        for (final PinConfig pinConfig : _pinConfigurations) {
          if ((pinConfig instanceof ConfigurablePin)) {
            final Configuration cfg = ((ConfigurablePin)pinConfig).getRef();
            EList<FunctionRef> _functions = cfg.getFunctions();
            for (final FunctionRef fct : _functions) {
              {
                final boolean _contains = alreadyUsedFunctions.contains(fct.getName().getName());
                final boolean _not = (!_contains);
                if (_not) {
                  for (final Direction direction : directions) {
                    {
                      final boolean directionsAreCompatible = GpiocfgValidator.directionsAreCompatible(fct.getName(), fct.getDirection(), direction);
                      // A module whose name reference has no name gets no proposals, avoiding a
                      // NullPointerException in the comparison below.
                      if ((directionsAreCompatible && (module.getName().getName() != null))) {
                        boolean _equals = module.getName().getName().equals(fct.getName().getPeripheralRef().getName());
                        if (_equals) {
                          final String directionStr = direction.getLiteral();
                          final String proposal = directionStr;
                          acceptor.accept(this.createCompletionProposal(proposal, directionStr, null, context));
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Proposes whole pin settings for a module. Each unused function of the module on each
   * configurable pin yields one template per compatible direction. The template begins with the
   * direction literal and carries the function's default field assignments sorted by field name.
   */
  public void complete_PinSetting(final com.st.stellar.pinmap.gpioCfg.Module module, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    final ArrayList<Direction> directions = CollectionLiterals.<Direction>newArrayList(Direction.values());
    final com.st.stellar.pinmap.gpio.gpioDsl.Package pack = this.gpioCfgHelper.getPack(module);
    if ((pack != null)) {
      final Function1<PinSetting, Boolean> _function = (PinSetting setting) -> {
        Function _alt = ((setting.getConfig() == null) ? null : setting.getConfig().getAlt());
        return Boolean.valueOf((_alt != null));
      };
      final Function1<PinSetting, String> _function_1 = (PinSetting setting) -> {
        return setting.getConfig().getAlt().getName();
      };
      // Only settings with an alternate function contribute names. The result is a lazy view,
      // filtered and mapped again on each contains call.
      final Iterable<String> alreadyUsedFunctions = IterableExtensions.<PinSetting, String>map(IterableExtensions.<PinSetting>filter(module.getPins(), _function), _function_1);
      EList<Pin> _pins = pack.getPins();
      for (final Pin packagePin : _pins) {
        EList<PinConfig> _pinConfigurations = packagePin.getPinConfigurations();
        for (final PinConfig configurableConfig : _pinConfigurations) {
          if ((configurableConfig instanceof ConfigurablePin)) {
            final Configuration cfg = ((ConfigurablePin)configurableConfig).getRef();
            EList<FunctionRef> _functions = cfg.getFunctions();
            for (final FunctionRef fct : _functions) {
              {
                final boolean _contains = IterableExtensions.<String>contains(alreadyUsedFunctions, fct.getName().getName());
                final boolean _not = (!_contains);
                if (_not) {
                  for (final Direction direction : directions) {
                    {
                      final boolean directionsAreCompatible = GpiocfgValidator.directionsAreCompatible(fct.getName(), fct.getDirection(), direction);
                      // Both names are checked for null before equals, so incomplete references
                      // are skipped rather than failing.
                      if ((directionsAreCompatible && ((fct.getName().getPeripheralRef().getName() != null) && (module.getName().getName() != null)))) {
                        final boolean sameModule = module.getName().getName().equals(fct.getName().getPeripheralRef().getName());
                        if (sameModule) {
                          final String directionStr = direction.getLiteral();
                          final String fctName = fct.getName().getName();
                          final String pinName = ("Pin_" + fctName);
                          // With an empty list of set fields, the helper's map stands for all
                          // defaults of this pin and function.
                          final Map<String, String> missingInstances = this.gpioCfgHelper.getDefaultFieldInstances(module, ((ConfigurablePin) configurableConfig), fctName, Collections.unmodifiableList(CollectionLiterals.newArrayList()));
                          String registers = "";
                          final Map<String, String> _map = missingInstances;
                          List<Map.Entry<String, String>> _list = IterableExtensions.<Map.Entry<String, String>>toList(_map.entrySet());
                          Comparator<Map.Entry<String, String>> _function_2 = new Comparator<Map.Entry<String, String>>() {
                            @Override
                            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                              return o1.getKey().compareTo(o2.getKey());
                            }
                          };
                          Collections.<Map.Entry<String, String>>sort(_list, _function_2);
                          for (final Map.Entry<String, String> entry : _list) {
                            if ((registers.length() > 0)) {
                              registers = (registers + ",\n\t\t");
                            }
                            registers = (registers + entry.getKey() + " = " + entry.getValue());
                          }
                          Object[] _objs = CollectionLiterals.<String>newArrayList(directionStr, fctName, packagePin.getName(), pinName, registers).toArray();
                          // For direction literal d, function F and pin P3 the text is "d F -> P3
                          // as Pin_F", then a tab-indented "IO" line, the sorted defaults on a
                          // line indented by two tabs, a tab-only line and ";".
                          String _bind = NLS.bind("{0} {1} -> {2} as {3}\n\tIO\n\t\t{4}\n\t\n;", _objs);
                          // The label repeats direction, function, pin and pad, e.g. "d F on pin
                          // P3 (pad: L)".
                          String label = (directionStr + " " + fct.getName().getName() + " on pin " + packagePin.getName() + " (pad: " + cfg.getLabel() + ")");
                          acceptor.accept(this.createCompletionProposal(_bind, label, null, context));
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Assumes the model is a Module: any other model throws ClassCastException. The cast gives the
   * argument the static type Module, so the call resolves to the Module overload.
   */
  @Override
  public void complete_PinSetting(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    final com.st.stellar.pinmap.gpioCfg.Module module = ((com.st.stellar.pinmap.gpioCfg.Module) model);
    this.complete_PinSetting(module, ruleCall, context, acceptor);
  }
}
