/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): AbstractJavaBasedContentProposalProvider, calls
 * complete<Rule>_<Feature>(model, assignment, context, acceptor) for an assignment and complete_<Rule>(model,
 * ruleCall, context, acceptor) for a rule call by reflection, the overload most specific for the arguments' types
 * winning (Xtext's PolymorphicDispatcher), each call with the same arguments once per context, an exception it
 * throws logged as a warning; proposes the names in scope for a cross-reference. */
package org.eclipse.xtext.ui.editor.contentassist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.xtext.Assignment;
import org.eclipse.xtext.CrossReference;
import org.eclipse.xtext.GrammarUtil;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.conversion.IValueConverterService;
import org.eclipse.xtext.conversion.ValueConverterException;
import org.eclipse.xtext.naming.IQualifiedNameConverter;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.scoping.IScopeProvider;
import org.eclipse.xtext.util.PolymorphicDispatcher;
import org.eclipse.xtext.util.Strings;

import com.google.inject.Inject;

public abstract class AbstractJavaBasedContentProposalProvider extends AbstractContentProposalProvider {

	private static final Logger LOG = Logger.getLogger(AbstractJavaBasedContentProposalProvider.class);

	@Inject
	private IScopeProvider scopeProvider;

	@Inject
	private IQualifiedNameConverter qualifiedNameConverter;

	@Inject
	private IValueConverterService valueConverter;

	private final Map<String, PolymorphicDispatcher<Void>> dispatchers = new HashMap<String, PolymorphicDispatcher<Void>>();

	/** The method calls made for the current context (an assignment and its rule call may lead to the same one). */
	private Set<List<Object>> handledCalls;

	@Override
	public void createProposals(ContentAssistContext context, ICompletionProposalAcceptor acceptor) {
		handledCalls = new HashSet<List<Object>>();
		try {
			super.createProposals(context, acceptor);
		} finally {
			handledCalls = null;
		}
	}

	@Override
	public void completeAssignment(Assignment assignment, ContentAssistContext context,
			ICompletionProposalAcceptor acceptor) {
		String ruleName = GrammarUtil.containingParserRule(assignment).getName();
		invokeMethod("complete" + Strings.toFirstUpper(ruleName) + "_" + Strings.toFirstUpper(assignment.getFeature()),
				context.getCurrentModel(), assignment, context, acceptor);
	}

	@Override
	public void completeRuleCall(RuleCall ruleCall, ContentAssistContext context, ICompletionProposalAcceptor acceptor) {
		invokeMethod("complete_" + ruleCall.getRule().getName(), context.getCurrentModel(), ruleCall, context, acceptor);
	}

	/**
	 * Proposes the name of every element in the scope of the cross-reference at the current model, written as the
	 * cross-reference's terminal rule writes it.
	 */
	protected void lookupCrossReference(CrossReference crossReference, ContentAssistContext context,
			ICompletionProposalAcceptor acceptor) {
		EReference reference = GrammarUtil.getReference(crossReference);
		String ruleName = crossReference.getTerminal() instanceof RuleCall
				? ((RuleCall) crossReference.getTerminal()).getRule().getName() : null;
		// This stub proposes every element in scope. Xtext's lookupCrossReference adds a filter
		// and a proposal factory.
		for (IEObjectDescription description : scopeProvider.getScope(context.getCurrentModel(), reference).getAllElements()) {
			String name = qualifiedNameConverter.toString(description.getName());
			try {
				String proposal = ruleName == null ? name : valueConverter.toString(name, ruleName);
				acceptor.accept(createCompletionProposal(proposal, name, null, context));
			} catch (ValueConverterException e) {
				// the name cannot be written with the terminal rule: no proposal
			}
		}
	}

	/** Calls the method of that name whose parameter types fit the arguments best; nothing if there is none. */
	private void invokeMethod(String methodName, Object... params) {
		List<Object> call = new ArrayList<Object>(Arrays.asList(params));
		call.add(0, methodName);
		if (!handledCalls.add(call)) {
			return;
		}
		dispatchers.computeIfAbsent(methodName,
				name -> new PolymorphicDispatcher<Void>(name, params.length, params.length, Collections.singletonList(this),
						PolymorphicDispatcher.WarningErrorHandler.<Void>get(LOG)) {
					@Override
					protected Class<?> getDefaultClass(int paramIndex) {
						return paramIndex == 0 ? EObject.class : super.getDefaultClass(paramIndex);
					}
				}).invoke(params);
	}
}
