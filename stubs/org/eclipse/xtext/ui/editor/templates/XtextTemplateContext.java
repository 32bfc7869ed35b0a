/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): XtextTemplateContext, a JFace
 * DocumentTemplateContext made in a content-assist context. */
package org.eclipse.xtext.ui.editor.templates;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.xtext.ui.editor.contentassist.ContentAssistContext;

public class XtextTemplateContext extends DocumentTemplateContext {

	public XtextTemplateContext(TemplateContextType type, IDocument document, Position position,
			ContentAssistContext contentAssistContext) {
		// Drops the content-assist context, unlike Xtext's class.
		super(type, document, position);
	}
}
