/*
 * Content assist hooks for the gpiocfg grammar: one per assignment and one per rule call, which a
 * concrete subclass can override. When an assignment may follow the cursor, its hook reads the
 * assignment's terminal. A rule call is forwarded to completeRuleCall, which dispatches to the
 * matching complete_ hook. A cross-reference is forwarded to lookupCrossReference, which proposes
 * the names of objects reachable from the cursor. The rule hooks and the two version-flag hooks
 * are empty, so they add nothing until overridden.
 */
package com.st.stellar.pinmap.ui.contentassist;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.AbstractElement;
import org.eclipse.xtext.Assignment;
import org.eclipse.xtext.CrossReference;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.common.ui.contentassist.TerminalsProposalProvider;
import org.eclipse.xtext.ui.editor.contentassist.ContentAssistContext;
import org.eclipse.xtext.ui.editor.contentassist.ICompletionProposalAcceptor;

/**
 * Represents a generated, default implementation of superclass {@link TerminalsProposalProvider}.
 * 
 * It is recommended to change this implementation onto your own needs, especially for choosing some appropriate templates for content assistance.
 * 
 * @see {@link org.eclipse.xtext.common.ui.contentassist.TerminalsProposalProvider}, {@link org.eclipse.xtext.ui.editor.contentassist.AbstractContentProposalProvider}
 */
@SuppressWarnings("all")
public abstract class AbstractGpiocfgProposalProvider extends TerminalsProposalProvider {
  /**
   * The content assist engine selects this hook by name when the pinSetting feature of
   * PinConfiguration may come next. The cast assumes the terminal is a rule call; any other kind
   * of terminal throws ClassCastException here.
   */
  public void completePinConfiguration_PinSetting(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * The board feature uses the same forwarding, so its proposals come from the complete_ hook of
   * whichever rule it calls; overriding that hook changes these suggestions too.
   */
  public void completePinConfiguration_Board(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * A name here gets only what the called rule's hook proposes, because nothing is added before
   * forwarding.
   */
  public void completePinSettings_Name(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * Forwards the included board rule call unchanged.
   */
  public void completePinSettings_IncludedBoard(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * The output folder feature is completed through its rule's hook, like the other plain features.
   */
  public void completePinSettings_OutputFolder(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * Modules inside pin settings are forwarded as a rule call, so the empty complete_ hooks below
   * decide what appears.
   */
  public void completePinSettings_Modules(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  public void completeBoard_Name(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * Board includes are forwarded as a rule call rather than looked up, so no existing objects are
   * proposed from here.
   */
  public void completeBoard_Includes(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * The package feature is a cross-reference, so it skips the rule hooks and goes to
   * lookupCrossReference, which lists candidate names found through scoping. The cast to
   * CrossReference is needed for that call and fails on any other terminal.
   */
  public void completeBoard_Package(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    lookupCrossReference(((CrossReference) _terminal), context, acceptor);
  }
  
  public void completeBoard_Modules(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * The imported namespace is completed through its rule's hook, not through a lookup of existing
   * names.
   */
  public void completeImport_ImportedNamespace(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * The import URI of an include is forwarded as a rule call; no file names are looked up here.
   */
  public void completeInclude_ImportURI(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * Empty body: when the optional version flag of an include may come next, this hook itself
   * offers nothing, unlike the version value hook below.
   */
  public void completeInclude_IsSetVersion(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  /**
   * Forwards the version value of an include to its rule's hook.
   */
  public void completeInclude_Version(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * Board includes take their import URI through the same forwarding as plain includes.
   */
  public void completeIncludeBoard_ImportURI(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * Mirrors the include version-flag hook: empty, so the board include's version flag gets no
   * proposals from here.
   */
  public void completeIncludeBoard_IsSetVersion(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  /**
   * Version values of a board include are forwarded like those of a plain include.
   */
  public void completeIncludeBoard_Version(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * A module's name is a cross-reference, so proposals are names of existing objects in scope
   * rather than free text.
   */
  public void completeModule_Name(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    lookupCrossReference(((CrossReference) _terminal), context, acceptor);
  }
  
  /**
   * Module comments are forwarded to their rule's hook.
   */
  public void completeModule_Comment(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * Pins of a module are forwarded as a rule call, so their suggestions come from the called
   * rule's hook.
   */
  public void completeModule_Pins(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * The config feature of a pin setting goes through rule-call forwarding.
   */
  public void completePinSetting_Config(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * The pin of a pin setting is a cross-reference, so only pins that scoping makes visible are
   * offered.
   */
  public void completePinSetting_Pin(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    lookupCrossReference(((CrossReference) _terminal), context, acceptor);
  }
  
  /**
   * Forwards the name of a pin setting to its rule's hook.
   */
  public void completePinSetting_Name(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * IO fields are forwarded as a rule call; the cast fails if the terminal changes kind.
   */
  public void completePinSetting_IoFields(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * The reg feature of IO fields is completed through the called rule's hook.
   */
  public void completeIOFields_Reg(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * Direction is forwarded as a rule call, which reaches complete_Direction if that is the rule it
   * calls.
   */
  public void completePinProperties_Direction(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * The alt feature is a cross-reference, so candidates come from scope lookup, not from a rule
   * hook.
   */
  public void completePinProperties_Alt(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    lookupCrossReference(((CrossReference) _terminal), context, acceptor);
  }
  
  /**
   * A field instance's attribute is looked up as a cross-reference among the names visible at the
   * cursor.
   */
  public void completeFieldInstance_Attr(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    lookupCrossReference(((CrossReference) _terminal), context, acceptor);
  }
  
  /**
   * A field instance's value goes through rule-call forwarding, so the value rule's hook supplies
   * the suggestions.
   */
  public void completeFieldInstance_Value(final EObject model, final Assignment assignment, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
    AbstractElement _terminal = assignment.getTerminal();
    completeRuleCall(((RuleCall) _terminal), context, acceptor);
  }
  
  /**
   * Rule hooks start here. completeRuleCall reaches each one by the called rule's name, so an
   * empty body means that rule contributes no proposals at any place it is called, whichever
   * assignment forwarded it.
   */
  public void complete_PinConfiguration(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  public void complete_PinSettings(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  public void complete_Board(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  /**
   * Empty, so qualified names get no proposals of their own wherever this rule is called.
   */
  public void complete_QualifiedName(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  public void complete_Import(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  public void complete_Include(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  public void complete_IncludeBoard(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  /**
   * The wildcard form of a qualified name has its own hook, so overriding the plain qualified name
   * hook does not cover it.
   */
  public void complete_QualifiedNameWithWildcard(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  /**
   * Empty, so any direction assignment forwarded here ends with no suggestions until a subclass
   * fills this in.
   */
  public void complete_Direction(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  public void complete_Module(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  public void complete_PinSetting(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  public void complete_IOFields(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  public void complete_PinProperties(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  public void complete_FieldInstance(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  /**
   * Field values get no proposals until this hook is overridden.
   */
  public void complete_FieldValue(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
  
  /**
   * The HEX_VALUE terminal also has an empty hook, so hex values offer no completions here.
   */
  public void complete_HEX_VALUE(final EObject model, final RuleCall ruleCall, final ContentAssistContext context, final ICompletionProposalAcceptor acceptor) {
  }
}
