/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): ContentFormatter, the JFace content formatter of an
 * Xtext document over the language's formatting2 formatter (Xtext's real IFormatter2). In the document's readOnly it
 * makes a FormatterRequest for the region on the resource's node model; the text replacements the formatter answers
 * are then applied to the document. */
package org.eclipse.xtext.ui.editor.formatting2;

import java.util.Collections;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.formatter.IFormattingStrategy;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.xtext.formatting2.FormatterPreferences;
import org.eclipse.xtext.formatting2.FormatterRequest;
import org.eclipse.xtext.formatting2.IFormatter2;
import org.eclipse.xtext.formatting2.regionaccess.ITextRegionAccess;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.formatting2.regionaccess.TextRegionAccessBuilder;
import org.eclipse.xtext.preferences.IPreferenceValuesProvider;
import org.eclipse.xtext.preferences.TypedPreferenceValues;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.util.ExceptionAcceptor;
import org.eclipse.xtext.util.TextRegion;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class ContentFormatter implements IContentFormatter {

	@Inject
	private Provider<IFormatter2> formatterProvider;

	@Inject
	private Provider<FormatterRequest> requestProvider;

	@Inject
	private TextRegionAccessBuilder regionBuilder;

	@Inject
	@FormatterPreferences
	private IPreferenceValuesProvider preferencesProvider;

	@Override
	public void format(IDocument document, IRegion region) {
		TextEdit edit = ((IXtextDocument) document).readOnly(resource -> {
			MultiTextEdit edits = new MultiTextEdit();
			if (resource.getParseResult() == null || resource.getParseResult().getRootASTElement() == null) {
				return edits;
			}
			ITextRegionAccess regionAccess = regionBuilder.forNodeModel(resource).create();
			FormatterRequest request = requestProvider.get();
			request.setAllowIdentityEdits(false);
			request.setFormatUndefinedHiddenRegionsOnly(false);
			request.setRegions(Collections.singletonList(new TextRegion(region.getOffset(), region.getLength())));
			request.setPreferences(TypedPreferenceValues.castOrWrap(preferencesProvider.getPreferenceValues(resource)));
			request.setTextRegionAccess(regionAccess);
			request.setExceptionHandler(regionAccess.hasSyntaxError() ? ExceptionAcceptor.IGNORING : ExceptionAcceptor.LOGGING);
			for (ITextReplacement replacement : formatterProvider.get().format(request)) {
				edits.addChild(new ReplaceEdit(replacement.getOffset(), replacement.getLength(), replacement.getReplacementText()));
			}
			return edits;
		});
		try {
			edit.apply(document);
		} catch (BadLocationException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public IFormattingStrategy getFormattingStrategy(String contentType) {
		return null;
	}
}
