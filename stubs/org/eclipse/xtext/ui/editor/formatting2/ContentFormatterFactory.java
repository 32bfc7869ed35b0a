/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): ContentFormatterFactory, the content formatter
 * factory of a language with a formatting2 formatter: a new injected ContentFormatter for each viewer. */
package org.eclipse.xtext.ui.editor.formatting2;

import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.xtext.ui.editor.formatting.IContentFormatterFactory;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class ContentFormatterFactory implements IContentFormatterFactory {

	@Inject
	private Provider<ContentFormatter> formatterProvider;

	@Override
	public IContentFormatter createConfiguredFormatter(SourceViewerConfiguration configuration, ISourceViewer sourceViewer) {
		return formatterProvider.get();
	}
}
