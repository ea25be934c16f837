/*
 * Shows a fixed-size Help window with a logo, a one-line contact notice and an Ok button that
 * disposes it. Init builds a GridBag panel, fills its rows through helpContent and packs the
 * window to fit.
 */
package de.melnevel.mga.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HelpDialog extends JDialog {

	private JPanel helpPanel;

	public HelpDialog() {
		this.setTitle("Help");
		setResizable(false);
		init();
	}

	private void init() {
		helpPanel = new JPanel(new GridBagLayout());

		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);

		helpContent(c);
		setContentPane(helpPanel);
		pack();
	}

	private void helpContent(final GridBagConstraints c) {
		JLabel label = new JLabel(new ImageIcon("images/QuantPro_logo.png"));
		helpPanel.add(label, c);

		// Rows stack by gridy, and the first add used the default relative position. The layout
		// copies the shared constraints on each add.
		c.gridy = 1;
		label = new JLabel(
				"For problems, bugs and information about the program please send an email to contact@mailhost.example");
		helpPanel.add(label, c);

		c.gridy = 2;
		JButton closeButton = new JButton("Ok");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		helpPanel.add(closeButton, c);
	}

}
