/*
 * Runs the open-package-diagram command through the workbench handler service, so the command's
 * active handler does the work, not this class. A failure is only logged. The selection and the
 * active editor are not used.
 */
package com.st.stellar.pinmap.gpiocfg.ui.editor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * The editor's Open Package Diagram tool bar button: executes the open-package-diagram command.
 */
public class OpenDiagram implements IEditorActionDelegate {

	@Override
	public void run(IAction action) {
		IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try {
			service.executeCommand("com.st.stellar.pinmap.gpiocfg.ui.command.openPackageDiagram", null);
		} catch (Exception e) {
			GpioCfgEditor.LOGGER.error("Cannot open the package diagram", e);
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
	}
}
