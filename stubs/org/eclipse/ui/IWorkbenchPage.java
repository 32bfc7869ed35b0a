/* Stand-in for the Eclipse workbench (org.eclipse.ui): the page holding the open editors and views. */
package org.eclipse.ui;

public interface IWorkbenchPage {

	int MATCH_NONE = 0;
	int MATCH_INPUT = 1;
	int MATCH_ID = 2;

	/** Same as openEditor(input, editorId, true, MATCH_INPUT). */
	IEditorPart openEditor(IEditorInput input, String editorId) throws PartInitException;

	/** Same as openEditor(input, editorId, activate, MATCH_INPUT). */
	IEditorPart openEditor(IEditorInput input, String editorId, boolean activate) throws PartInitException;

	/**
	 * Answers an open editor matching the flags (MATCH_INPUT: equal input, MATCH_ID: same editor id),
	 * else creates the editor registered under editorId, initializes it, creates its controls and
	 * opens it. It is then activated (or only brought to top when activate is false).
	 */
	IEditorPart openEditor(IEditorInput input, String editorId, boolean activate, int matchFlags)
			throws PartInitException;

	/** Answers the open view of that id, else creates the registered view, opens and activates it. */
	IViewPart showView(String viewId) throws PartInitException;

	/** Makes the part the active one (an editor is also brought to top and becomes the active editor). */
	void activate(IWorkbenchPart part);

	IEditorPart getActiveEditor();

	IWorkbenchPart getActivePart();

	IEditorReference[] getEditorReferences();

	/** An editor is visible when it is on top of the editor area; an open view is visible. */
	boolean isPartVisible(IWorkbenchPart part);

	void addPartListener(IPartListener listener);

	void removePartListener(IPartListener listener);

	/** Closes and disposes the editor; there is no saving here (save is ignored). */
	boolean closeEditor(IEditorPart editor, boolean save);
}
