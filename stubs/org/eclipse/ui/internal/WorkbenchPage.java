/* Stand-in for the Eclipse workbench (org.eclipse.ui.internal.WorkbenchPage): the page of the one
 * window. Editors are stacked in an editor area (the top one is visible), views sit beside it; the
 * page keeps the active part and editor and tells its part listeners. */
package org.eclipse.ui.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Element;

final class WorkbenchPage implements IWorkbenchPage {

	/** An open part with the id it was opened under and the composite holding its controls. */
	private record PartReference(String id, IWorkbenchPart part, Composite composite) implements IEditorReference {
		@Override
		public IEditorPart getEditor(boolean restore) {
			// The restore flag is ignored and the part is always returned; in Eclipse,
			// getEditor(false) can give null for an editor that has not been restored yet.
			return (IEditorPart) part;
		}

		@Override
		public String getId() {
			return id;
		}
	}

	private final WorkbenchWindow window;
	private final Composite editorArea;
	private final StackLayout editorStack = new StackLayout();
	private final List<PartReference> editors = new ArrayList<>();
	private final List<PartReference> views = new ArrayList<>();
	private final List<IPartListener> listeners = new ArrayList<>();
	private IWorkbenchPart activePart;
	private IEditorPart activeEditor;

	WorkbenchPage(WorkbenchWindow window) {
		this.window = window;
		editorArea = new Composite(window.getShell(), SWT.NONE);
		editorArea.setLayout(editorStack);
	}

	IWorkbenchWindow getWorkbenchWindow() {
		return window;
	}

	private PluginRegistry registry() {
		return window.getWorkbench().getRegistry();
	}

	@Override
	public IEditorPart openEditor(IEditorInput input, String editorId) throws PartInitException {
		return openEditor(input, editorId, true, MATCH_INPUT);
	}

	@Override
	public IEditorPart openEditor(IEditorInput input, String editorId, boolean activate) throws PartInitException {
		return openEditor(input, editorId, activate, MATCH_INPUT);
	}

	@Override
	public IEditorPart openEditor(IEditorInput input, String editorId, boolean activate, int matchFlags)
			throws PartInitException {
		for (PartReference open : editors) {
			boolean sameInput = open.getEditor(false).getEditorInput().equals(input);
			boolean sameId = open.id().equals(editorId);
			if (matchFlags != MATCH_NONE && ((matchFlags & MATCH_INPUT) == 0 || sameInput)
					&& ((matchFlags & MATCH_ID) == 0 || sameId)) {
				show(open.part(), activate);
				return open.getEditor(false);
			}
		}
		Element declared = registry().findEditor(editorId);
		if (declared == null) {
			throw new PartInitException("Unable to open editor, unknown editor ID: " + editorId);
		}
		if (!(create(declared) instanceof IEditorPart editor)) {
			throw new PartInitException("Editor " + editorId + " is not an IEditorPart");
		}
		editor.init(new PartSite(editorId, this, registry().createEditorToolBar(editorId, editor)), input);
		Composite composite = new Composite(editorArea, SWT.NONE);
		composite.setLayout(new FillLayout());
		editor.createPartControl(composite);
		editors.add(new PartReference(editorId, editor, composite));
		fire(listener -> listener.partOpened(editor));
		show(editor, activate);
		return editor;
	}

	@Override
	public IViewPart showView(String viewId) throws PartInitException {
		for (PartReference open : views) {
			if (open.id().equals(viewId)) {
				activate(open.part());
				return (IViewPart) open.part();
			}
		}
		Element declared = registry().findView(viewId);
		if (declared == null) {
			throw new PartInitException("View " + viewId + " is not registered");
		}
		if (!(create(declared) instanceof IViewPart view)) {
			throw new PartInitException("View " + viewId + " is not an IViewPart");
		}
		view.init(new PartSite(viewId, this, new ToolBarManager()));
		Composite composite = new Composite(window.getShell(), SWT.NONE);
		composite.setLayout(new FillLayout());
		view.createPartControl(composite);
		window.getShell().layout();
		views.add(new PartReference(viewId, view, composite));
		fire(listener -> listener.partOpened(view));
		activate(view);
		return view;
	}

	private Object create(Element declared) throws PartInitException {
		try {
			return registry().createExtension(declared.getAttribute("class"));
		} catch (CoreException e) {
			throw new PartInitException(e.getMessage(), e);
		}
	}

	private void show(IWorkbenchPart part, boolean activate) {
		if (activate) {
			activate(part);
		} else if (part instanceof IEditorPart editor) {
			bringToTop(editor);
		}
	}

	private void bringToTop(IEditorPart editor) {
		Composite composite = find(editors, editor).composite();
		if (editorStack.topControl != composite) {
			editorStack.topControl = composite;
			editorArea.layout();
			fire(listener -> listener.partBroughtToTop(editor));
		}
	}

	/** Activates a part of this page; another part (one closed, say) is ignored, as the workbench does. */
	@Override
	public void activate(IWorkbenchPart part) {
		if (part == activePart || find(editors, part) == null && find(views, part) == null) {
			return;
		}
		IWorkbenchPart previous = activePart;
		activePart = part;
		if (previous != null) {
			fire(listener -> listener.partDeactivated(previous));
		}
		if (part instanceof IEditorPart editor) {
			activeEditor = editor;
			bringToTop(editor);
		}
		part.setFocus();
		fire(listener -> listener.partActivated(part));
	}

	@Override
	public IEditorPart getActiveEditor() {
		return activeEditor;
	}

	@Override
	public IWorkbenchPart getActivePart() {
		return activePart;
	}

	@Override
	public IEditorReference[] getEditorReferences() {
		return editors.toArray(new IEditorReference[0]);
	}

	@Override
	public boolean isPartVisible(IWorkbenchPart part) {
		PartReference editor = find(editors, part);
		// Any open view counts as visible here, whereas in Eclipse a view that is minimized or
		// hidden behind another view in its stack is not visible.
		return editor != null ? editorStack.topControl == editor.composite() : find(views, part) != null;
	}

	@Override
	public void addPartListener(IPartListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removePartListener(IPartListener listener) {
		listeners.remove(listener);
	}

	private void fire(Consumer<IPartListener> event) {
		new ArrayList<>(listeners).forEach(event);
	}

	private static PartReference find(List<PartReference> parts, IWorkbenchPart part) {
		return parts.stream().filter(open -> open.part() == part).findFirst().orElse(null);
	}

	/**
	 * The save flag is ignored, so nothing is saved or asked; Eclipse prompts to save a dirty
	 * editor when save is true.
	 */
	@Override
	public boolean closeEditor(IEditorPart editor, boolean save) {
		PartReference open = find(editors, editor);
		if (open == null) {
			return false;
		}
		close(editors, open);
		if (editor == activeEditor) {
			activeEditor = null;
			editorStack.topControl = null;
			if (!editors.isEmpty()) {
				IEditorPart next = editors.get(editors.size() - 1).getEditor(false);
				if (activePart == null) {
					activate(next);
				} else {
					activeEditor = next;
					bringToTop(next);
				}
			}
		}
		return true;
	}

	private void close(List<PartReference> parts, PartReference open) {
		IWorkbenchPart part = open.part();
		if (part == activePart) {
			activePart = null;
			fire(listener -> listener.partDeactivated(part));
		}
		parts.remove(open);
		fire(listener -> listener.partClosed(part));
		part.dispose();
		open.composite().dispose();
	}

	/** Closes every editor and view (at workbench stop). */
	void closeAll() {
		while (!editors.isEmpty()) {
			closeEditor(editors.get(editors.size() - 1).getEditor(false), false);
		}
		while (!views.isEmpty()) {
			close(views, views.get(views.size() - 1));
		}
	}
}
