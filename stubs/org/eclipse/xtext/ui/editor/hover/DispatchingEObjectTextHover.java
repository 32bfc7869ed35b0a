/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): DispatchingEObjectTextHover, the JFace text hover
 * of an Xtext document. At an offset it finds the element (a cross-referenced element first, else the element
 * there, with EObjectAtOffsetHelper) and asks the bound IEObjectHoverProvider for its hover. */
package org.eclipse.xtext.ui.editor.hover;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextHoverExtension2;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.resource.EObjectAtOffsetHelper;
import org.eclipse.xtext.resource.ILocationInFileProvider;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.util.ITextRegion;
import org.eclipse.xtext.util.Pair;
import org.eclipse.xtext.util.Tuples;

import com.google.inject.Inject;

public class DispatchingEObjectTextHover implements IEObjectHover, ITextHover, ITextHoverExtension, ITextHoverExtension2 {

	@Inject
	private IEObjectHoverProvider hoverProvider;

	@Inject
	private EObjectAtOffsetHelper eObjectAtOffsetHelper;

	@Inject
	private ILocationInFileProvider locationInFileProvider;

	private IEObjectHoverProvider.IInformationControlCreatorProvider lastCreatorProvider;

	@Override
	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		Pair<EObject, IRegion> element = ((IXtextDocument) textViewer.getDocument())
				.readOnly(resource -> getXtextElementAt(resource, offset));
		return element == null ? null : element.getSecond();
	}

	@Override
	public Object getHoverInfo2(ITextViewer textViewer, IRegion hoverRegion) {
		Pair<EObject, IRegion> element = ((IXtextDocument) textViewer.getDocument())
				.readOnly(resource -> getXtextElementAt(resource, hoverRegion.getOffset()));
		return element == null || element.getFirst() == null ? null
				: getHoverInfo(element.getFirst(), textViewer, hoverRegion);
	}

	@Override
	@Deprecated
	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		Object info = getHoverInfo2(textViewer, hoverRegion);
		return info == null ? null : info.toString();
	}

	@Override
	public Object getHoverInfo(EObject first, ITextViewer textViewer, IRegion hoverRegion) {
		lastCreatorProvider = hoverProvider.getHoverInfo(first, textViewer, hoverRegion);
		return lastCreatorProvider == null ? null : lastCreatorProvider.getInfo();
	}

	@Override
	public IInformationControlCreator getHoverControlCreator() {
		return lastCreatorProvider == null ? null : lastCreatorProvider.getHoverControlCreator();
	}

	/**
	 * The element at the offset with the region to hover: a cross-referenced element with the region of the
	 * reference's text, else the element whose significant region contains the offset; null if there is none.
	 */
	public Pair<EObject, IRegion> getXtextElementAt(XtextResource resource, int offset) {
		EObject crossLinked = eObjectAtOffsetHelper.resolveCrossReferencedElementAt(resource, offset);
		if (crossLinked != null) {
			IParseResult parseResult = resource.getParseResult();
			if (crossLinked.eIsProxy() || parseResult == null) {
				return null;
			}
			ILeafNode leaf = NodeModelUtils.findLeafNodeAtOffset(parseResult.getRootNode(), offset);
			if (leaf != null && leaf.isHidden() && leaf.getOffset() == offset) {
				leaf = NodeModelUtils.findLeafNodeAtOffset(parseResult.getRootNode(), offset - 1);
			}
			return leaf == null ? null
					: Tuples.<EObject, IRegion>create(crossLinked, new Region(leaf.getOffset(), leaf.getLength()));
		}
		EObject element = eObjectAtOffsetHelper.resolveElementAt(resource, offset);
		if (element != null) {
			ITextRegion region = locationInFileProvider.getSignificantTextRegion(element);
			if (region != null && region.getOffset() <= offset && offset <= region.getOffset() + region.getLength()) {
				return Tuples.<EObject, IRegion>create(element, new Region(region.getOffset(), region.getLength()));
			}
		}
		return null;
	}
}
