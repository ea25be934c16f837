package de.melnevel.mga.dialogs;

import java.awt.Container;

import javax.swing.JOptionPane;

public class MessageDialog {

	/**
	 * Opens an information window.
	 * 
	 * @param parent
	 *            parent container of the information window.
	 * @param text
	 *            text shown in the information window.
	 * @param title
	 *            title of the information window.
	 */
	public static void showInfo(Container parent, String text, String title) {
		// This blocks until the user closes the window. A null parent centres it on the screen.
		JOptionPane.showMessageDialog(parent, text, title,
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Opens an error window.
	 * 
	 * @param parent
	 *            parent container of the error window.
	 * @param text
	 *            text shown in the error window.
	 */
	public static void showError(Container parent, String text) {
		// The title is always "ERROR", so callers pass only the message.
		JOptionPane.showMessageDialog(parent, text, "ERROR",
				JOptionPane.ERROR_MESSAGE);
	}

}
