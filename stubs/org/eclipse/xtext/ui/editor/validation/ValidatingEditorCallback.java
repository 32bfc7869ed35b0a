/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): ValidatingEditorCallback, validates the editor's
 * resource once the editor's controls are made and after a save, and replaces the problem markers of its file with
 * the issues found. */
package org.eclipse.xtext.ui.editor.validation;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.xtext.diagnostics.Severity;
import org.eclipse.xtext.ui.editor.IXtextEditorCallback;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.validation.CheckMode;
import org.eclipse.xtext.validation.IResourceValidator;
import org.eclipse.xtext.validation.Issue;

import com.google.inject.Inject;

public class ValidatingEditorCallback implements IXtextEditorCallback {

	@Inject
	private IResourceValidator resourceValidator;

	@Override
	public void afterCreatePartControl(XtextEditor editor) {
		validate(editor);
	}

	@Override
	public void afterSave(XtextEditor editor) {
		validate(editor);
	}

	/**
	 * Runs on the calling thread; Xtext's callback schedules a validation job instead.
	 */
	private void validate(XtextEditor editor) {
		if (!(editor.getEditorInput() instanceof IFileEditorInput)) {
			return;
		}
		IFile file = ((IFileEditorInput) editor.getEditorInput()).getFile();
		List<Issue> issues = editor.getDocument().readOnly(
				resource -> resourceValidator.validate(resource, CheckMode.NORMAL_AND_FAST, CancelIndicator.NullImpl));
		try {
			for (IMarker marker : file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
				marker.delete();
			}
			for (Issue issue : issues) {
				IMarker marker = file.createMarker(IMarker.PROBLEM);
				marker.setAttribute(IMarker.SEVERITY, getMarkerSeverity(issue.getSeverity()));
				marker.setAttribute(IMarker.MESSAGE, issue.getMessage());
				if (issue.getLineNumber() != null) {
					marker.setAttribute(IMarker.LINE_NUMBER, issue.getLineNumber().intValue());
				}
			}
		} catch (CoreException e) {
			throw new IllegalStateException("Cannot update the markers of " + file.getFullPath(), e);
		}
	}

	@Override
	public void beforeDispose(XtextEditor editor) {
	}

	private int getMarkerSeverity(Severity severity) {
		switch (severity) {
			case ERROR:
				return IMarker.SEVERITY_ERROR;
			case WARNING:
				return IMarker.SEVERITY_WARNING;
			default:
				return IMarker.SEVERITY_INFO;
		}
	}
}
