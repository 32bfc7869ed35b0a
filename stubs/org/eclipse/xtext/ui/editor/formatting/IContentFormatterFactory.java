/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): IContentFormatterFactory, gives the source viewer of
 * an Xtext editor its JFace content formatter. */
package org.eclipse.xtext.ui.editor.formatting;

import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

public interface IContentFormatterFactory {

	IContentFormatter createConfiguredFormatter(SourceViewerConfiguration configuration, ISourceViewer sourceViewer);
}
