/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): XtextDocument, JFace's Document holding the
 * XtextResource of its text. The resource is reparsed when the text changed since the last parse; a model change
 * made inside modify is serialized back into the text (each changed element's text is replaced by its
 * serialization, the rest of the text is kept). One re-entrant lock guards all access. */
package org.eclipse.xtext.ui.editor.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.resource.SaveOptions;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.serializer.ISerializer;
import org.eclipse.xtext.util.ReplaceRegion;
import org.eclipse.xtext.util.concurrent.IUnitOfWork;

import com.google.inject.Inject;

public class XtextDocument extends Document implements IXtextDocument {

	@Inject
	private ISerializer serializer;

	/**
	 * One exclusive lock, so reads never overlap; Xtext's document uses a read-write lock that
	 * lets reads share.
	 */
	private final ReentrantLock lock = new ReentrantLock();

	private XtextResource resource;

	/** The text the resource was last parsed from. */
	private String parsedText;

	/**
	 * Gives the document its resource; the resource is reparsed on the next access if its parsed text differs from
	 * the document's.
	 */
	public void setInput(XtextResource resource) {
		lock.lock();
		try {
			this.resource = resource;
			IParseResult parseResult = resource.getParseResult();
			parsedText = parseResult == null || parseResult.getRootNode() == null ? null
					: parseResult.getRootNode().getText();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public <T> T readOnly(IUnitOfWork<T, XtextResource> work) {
		lock.lock();
		try {
			// This stub reparses on access; in Xtext the reconciler reparses after edits and
			// readOnly does not.
			ensureParsed();
			return work.exec(resource);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new WrappedException(e);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public <T> T modify(IUnitOfWork<T, XtextResource> work) {
		lock.lock();
		try {
			ensureParsed();
			String textBefore = get();
			ModelChangeDetector detector = new ModelChangeDetector();
			T result;
			resource.eAdapters().add(detector);
			try {
				result = work.exec(resource);
			} finally {
				resource.eAdapters().remove(detector);
			}
			if (!textBefore.equals(get())) {
				ensureParsed();
			} else if (detector.rootChanged || !detector.changedObjects.isEmpty()) {
				replaceChangedRegion(textBefore, serializeChanges(textBefore, detector));
			}
			return result;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new WrappedException(e);
		} finally {
			lock.unlock();
		}
	}

	private void ensureParsed() throws IOException {
		String text = get();
		if (resource != null && !text.equals(parsedText)) {
			resource.reparse(text);
			parsedText = text;
		}
	}

	/**
	 * The text after the model change: the text of each changed element (of its nearest container with a node if
	 * the element is new) replaced by its serialization, or the whole root serialized if the resource's contents
	 * changed.
	 */
	private String serializeChanges(String text, ModelChangeDetector detector) {
		if (resource.getContents().isEmpty()) {
			return text;
		}
		if (detector.rootChanged) {
			return serializer.serialize(resource.getContents().get(0));
		}
		Set<EObject> anchors = new LinkedHashSet<EObject>();
		for (EObject changed : detector.changedObjects) {
			EObject anchor = changed;
			while (anchor != null && NodeModelUtils.findActualNodeFor(anchor) == null) {
				anchor = anchor.eContainer();
			}
			if (anchor != null && anchor.eResource() == resource) {
				anchors.add(anchor);
			}
		}
		List<ReplaceRegion> regions = new ArrayList<ReplaceRegion>();
		for (EObject anchor : anchors) {
			if (anchors.stream().noneMatch(other -> other != anchor && EcoreUtil.isAncestor(other, anchor))) {
				regions.add(serializer.serializeReplacement(anchor, SaveOptions.defaultOptions()));
			}
		}
		regions.sort(Comparator.comparingInt(ReplaceRegion::getOffset).reversed());
		StringBuilder newText = new StringBuilder(text);
		for (ReplaceRegion region : regions) {
			region.applyTo(newText);
		}
		return newText.toString();
	}

	/** Replaces only the part of the text between the common start and the common end of both texts. */
	private void replaceChangedRegion(String oldText, String newText) throws BadLocationException {
		int start = 0;
		int max = Math.min(oldText.length(), newText.length());
		while (start < max && oldText.charAt(start) == newText.charAt(start)) {
			start++;
		}
		int end = 0;
		while (end < max - start
				&& oldText.charAt(oldText.length() - 1 - end) == newText.charAt(newText.length() - 1 - end)) {
			end++;
		}
		if (start < oldText.length() - end || start < newText.length() - end) {
			replace(start, oldText.length() - end - start, newText.substring(start, newText.length() - end));
		}
	}

	/**
	 * Notes the elements of the resource that changed and whether its contents changed (proxy resolution and
	 * adapter bookkeeping do not count).
	 */
	private static class ModelChangeDetector extends EContentAdapter {
		final Set<EObject> changedObjects = new LinkedHashSet<EObject>();
		boolean rootChanged;

		@Override
		public void notifyChanged(Notification notification) {
			super.notifyChanged(notification);
			if (notification.isTouch() || notification.getEventType() == Notification.RESOLVE
					|| notification.getEventType() == Notification.REMOVING_ADAPTER) {
				return;
			}
			Object notifier = notification.getNotifier();
			if (notifier instanceof EObject) {
				changedObjects.add((EObject) notifier);
			} else if (notifier instanceof Resource
					&& notification.getFeatureID(Resource.class) == Resource.RESOURCE__CONTENTS) {
				rootChanged = true;
			}
		}
	}
}
