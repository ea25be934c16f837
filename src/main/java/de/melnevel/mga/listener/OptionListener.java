package de.melnevel.mga.listener;

import de.melnevel.mga.util.Option;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Mirrors an item's checked state into an Option: selected sets true, and any other state change
 * sets false.
 */
public class OptionListener implements ItemListener {

	private Option element;

	public OptionListener(Option element) {
		this.element = element;
	}

	public void itemStateChanged(ItemEvent e) {
		element.set(e.getStateChange() == ItemEvent.SELECTED);
	}

}
