/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): the document of an Xtext editor, a JFace IDocument
 * that gives units of work read (readOnly, tryReadOnly) and write (modify) access to its parsed XtextResource. */
package org.eclipse.xtext.ui.editor.model;

import org.eclipse.jface.text.IDocument;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.concurrent.IReadAccess;
import org.eclipse.xtext.util.concurrent.IWriteAccess;

public interface IXtextDocument extends IDocument, IReadAccess<XtextResource>, IWriteAccess<XtextResource> {
}
