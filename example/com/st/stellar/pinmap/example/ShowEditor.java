package com.st.stellar.pinmap.example;

import com.google.inject.Injector;
import com.st.stellar.pinmap.gpiocfg.ui.internal.GpiocfgActivator;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension2;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.eclipse.xtext.ui.editor.contentassist.XtextContentAssistProcessor;
import org.eclipse.xtext.ui.editor.hover.IEObjectHover;

/**
 * Does the IDE's part for a try-out: starts the plug-in on the stand-in workbench over a folder of projects, opens a
 * file in the editor and prints what the editor shows at a caret offset: the content-assist proposals and the hover.
 * Arguments: the workspace folder, the file's workspace path (project/file) and the caret offset.
 */
public class ShowEditor {

	public static void main(String[] args) throws Exception {
		GpiocfgActivator activator = new GpiocfgActivator();
		// Started first and without a bundle context, so that the language's injector and file
		// registrations exist before the workbench opens the editor.
		activator.start(null);
		Workbench workbench = Workbench.start(Display.getDefault(), new File(args[0]));
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(args[1]));
		XtextEditor editor = (XtextEditor) workbench.getActiveWorkbenchWindow().getActivePage()
				.openEditor(new FileEditorInput(file), GpiocfgActivator.COM_ST_STELLAR_PINMAP_GPIOCFG);
		int offset = Integer.parseInt(args[2]);
		ISourceViewer viewer = editor.getInternalSourceViewer();
		String text = editor.getDocument().get();
		// Prints up to 30 characters on each side of the caret, clamped to the text, with "|" at
		// the caret. For example, offset 10 shows characters 0 to 9, then "|", then characters 10
		// to 39.
		System.out.println(file.getFullPath() + " at offset " + offset + ": ..."
				+ text.substring(Math.max(0, offset - 30), offset) + "|" + text.substring(offset, Math.min(text.length(), offset + 30)) + "...");

		Injector injector = activator.getInjector(GpiocfgActivator.COM_ST_STELLAR_PINMAP_GPIOCFG);
		System.out.println("Content assist:");
		for (ICompletionProposal proposal : injector.getInstance(XtextContentAssistProcessor.class).computeCompletionProposals(viewer, offset)) {
			System.out.println("  " + proposal.getDisplayString());
		}
		ITextHover hover = (ITextHover) injector.getInstance(IEObjectHover.class);
		IRegion region = hover.getHoverRegion(viewer, offset);
		// The hover info is asked for only when the hover found a region at the offset; otherwise
		// "none" is printed.
		Object info = region == null ? null : ((ITextHoverExtension2) hover).getHoverInfo2(viewer, region);
		System.out.println("Hover: " + (info == null ? "none" : info));
		// Stopped in the reverse order of starting.
		workbench.stop();
		activator.stop(null);
	}
}
