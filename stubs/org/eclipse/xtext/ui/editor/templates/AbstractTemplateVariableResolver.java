/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): AbstractTemplateVariableResolver, a JFace
 * TemplateVariableResolver whose values come from resolveValues in an XtextTemplateContext. */
package org.eclipse.xtext.ui.editor.templates;

import java.util.List;

import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

public abstract class AbstractTemplateVariableResolver extends TemplateVariableResolver {

	public AbstractTemplateVariableResolver(String type, String description) {
		super(type, description);
	}

	public abstract List<String> resolveValues(TemplateVariable variable, XtextTemplateContext xtextTemplateContext);

	/**
	 * Sets the resolved values on the variable; it is unambiguous with at most one value if isUnambiguous says
	 * so.
	 */
	@Override
	public void resolve(TemplateVariable variable, TemplateContext context) {
		XtextTemplateContext xtextContext = (XtextTemplateContext) context;
		List<String> values = resolveValues(variable, xtextContext);
		if (!values.isEmpty()) {
			variable.setValues(values.toArray(new String[0]));
		}
		variable.setUnambiguous(values.size() <= 1 && isUnambiguous(xtextContext));
		variable.setResolved(true);
	}
}
