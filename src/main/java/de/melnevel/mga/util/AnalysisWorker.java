package de.melnevel.mga.util;

import de.melnevel.mga.dialogs.MessageDialog;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Runs an analysis off the event thread, disabling the given components and showing the bar until
 * done.
 */
public class AnalysisWorker extends SwingWorker<Void, Void> {
	private final JProgressBar bar;
	private JComponent[] components;
	private String message;
	private final AbstractAnalysis analysis;

	public AnalysisWorker(AbstractAnalysis analysis,
			JProgressBar bar, JComponent... components) {
		this.analysis = analysis;
		this.bar = bar;
		this.components = components;
	}

	@Override
	protected Void doInBackground() throws Exception {
		// Called from the background thread, unlike done(), which runs on the event thread, so the
		// components are changed there.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				enableButtons(false);
			}
		});
		message = analysis.start();
		return null;
	}

	private void enableButtons(boolean enabled) {
		for (JComponent each : components) {
			each.setEnabled(enabled);
		}
		bar.setVisible(!enabled);
	}

	@Override
	protected void done() {
		// Only a message containing "failed" counts as an error; other non-empty text still leads
		// to showResult.
		if (hasErrors()) {
			MessageDialog.showError(null, message);
			enableButtons(true);
		} else {
			showResult();
		}
	}

	private boolean hasErrors() {
		if (message != null && message.contains("failed")) {
			return true;
		}
		return false;
	}

	private void showResult() {
		try {
			analysis.showResultFrame();
		} catch (RuntimeException e) {
			MessageDialog.showError(null, "An error occurred: " + e.getMessage());
		} finally {
			enableButtons(true);
		}
	}

}
