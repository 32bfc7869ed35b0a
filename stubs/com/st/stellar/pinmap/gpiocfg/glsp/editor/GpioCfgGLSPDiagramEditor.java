/* Stand-in for the maker's package diagram editor (another plug-in, registered in stubs/plugin.xml), which Open
 * Package Diagram opens on a configuration: it shows the name of the file it was opened on. */
package com.st.stellar.pinmap.gpiocfg.glsp.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.EditorPart;

public class GpioCfgGLSPDiagramEditor extends EditorPart {

	private Label label;

	@Override
	public void createPartControl(Composite parent) {
		label = new Label(parent, SWT.NONE);
		label.setText(getEditorInput().getName());
	}

	@Override
	public void setFocus() {
		label.setFocus();
	}
}
