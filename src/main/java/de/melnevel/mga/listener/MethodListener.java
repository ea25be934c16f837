package de.melnevel.mga.listener;

import de.melnevel.mga.ui.AnalysisFrame;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes its fixed method name to the frame when the watched item becomes selected.
 */
public class MethodListener implements ItemListener {

	private final String methodName;
	private final AnalysisFrame frame;

	public MethodListener(AnalysisFrame frame, String methodName) {
		this.frame = frame;
		this.methodName = methodName;
	}

	public void itemStateChanged(ItemEvent e) {
		// Deselection events are ignored, so the frame keeps the last selected name.
		if (e.getStateChange() == ItemEvent.SELECTED)
			frame.setMethod(methodName);
	}

}
