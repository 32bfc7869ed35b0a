/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): XtextTemplateContextType, the JFace template
 * context type of an Xtext language's templates (resolvers are added with JFace's addResolver). */
package org.eclipse.xtext.ui.editor.templates;

import org.eclipse.jface.text.templates.TemplateContextType;

public class XtextTemplateContextType extends TemplateContextType {
}
