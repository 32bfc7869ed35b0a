package com.st.stellar.pinmap.gpiocfg.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Answers the message dialogs opened on the display while it runs, as a user would: notes each one's title and
 * message ("title: message") and presses its button of the given label.
 */
final class DialogAnswerer implements Runnable {

	final List<String> seen = new ArrayList<>();

	private String button;

	/**
	 * Schedules the first check 20 ms ahead; it only runs while the display dispatches events, for
	 * example inside a dialog's modal loop or PluginFixture.runEvents.
	 */
	DialogAnswerer(String button) {
		this.button = button;
		Display.getDefault().timerExec(20, this);
	}

	void stop() {
		button = null;
	}

	@Override
	public void run() {
		// After stop() the pending run returns without rescheduling, so no button is pressed once
		// the test has ended.
		if (button == null) {
			return;
		}
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell.getData() instanceof MessageDialog && shell.isVisible()) {
				// Each entry reads "title: label label ...", with every label's text appended
				// after a space.
				StringBuilder text = new StringBuilder(shell.getText() + ":");
				Button pressed = find(shell, text);
				seen.add(text.toString());
				pressed.notifyListeners(SWT.Selection, new Event());
			}
		}
		// Rescheduling keeps polling every 20 ms until stop(), so it answers any number of dialogs
		// in turn.
		Display.getDefault().timerExec(20, this);
	}

	/** The button to press; the labels' texts are added to text. */
	private Button find(Composite parent, StringBuilder text) {
		Button found = null;
		for (Control child : parent.getChildren()) {
			if (child instanceof Label label) {
				text.append(' ').append(label.getText());
			} else if (child instanceof Button b && b.getText().replace("&", "").equals(button)) {
				found = b;
			} else if (child instanceof Composite composite) {
				Button inner = find(composite, text);
				// A match among this composite's own children replaces one found deeper; among
				// nested composites the first match is kept.
				found = found == null ? inner : found;
			}
		}
		return found;
	}
}
