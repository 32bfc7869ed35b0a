package com.st.stellar.pinmap.gpiocfg.ui.hover;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.Pair;
import org.eclipse.xtext.util.Tuples;

/**
 * Finds the keyword written at an offset, so that keywords can have a hover.
 */
public class GpioCfgKeywordAtOffsetHelper {

	/**
	 * Returns the grammar keyword of the leaf node at the offset with the region of that leaf, or null
	 * when the leaf there is not a keyword.
	 */
	public Pair<EObject, IRegion> resolveKeywordAt(XtextResource resource, int offset) {
		IParseResult parseResult = resource.getParseResult();
		if (parseResult == null || parseResult.getRootNode() == null) {
			return null;
		}
		// The leaf may be a hidden one, such as whitespace or a comment; its grammar element is
		// then no keyword and null is returned.
		ILeafNode leaf = NodeModelUtils.findLeafNodeAtOffset(parseResult.getRootNode(), offset);
		if (leaf != null && leaf.getGrammarElement() instanceof Keyword) {
			EObject keyword = leaf.getGrammarElement();
			// The region covers the whole keyword, so the hover applies anywhere on its
			// characters.
			IRegion region = new Region(leaf.getOffset(), leaf.getLength());
			return Tuples.create(keyword, region);
		}
		return null;
	}
}
