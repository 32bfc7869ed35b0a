/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): XtextTemplateContext, a JFace
 * DocumentTemplateContext that also knows the content-assist context the template is proposed in. */
package org.eclipse.xtext.ui.editor.templates;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.xtext.ui.editor.contentassist.ContentAssistContext;

public class XtextTemplateContext extends DocumentTemplateContext {

	private final ContentAssistContext contentAssistContext;

	public XtextTemplateContext(TemplateContextType type, IDocument document, Position position,
			ContentAssistContext contentAssistContext) {
		super(type, document, position);
		this.contentAssistContext = contentAssistContext;
	}

	public ContentAssistContext getContentAssistContext() {
		return contentAssistContext;
	}
}
