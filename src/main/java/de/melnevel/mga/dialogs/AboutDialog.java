/*
 * Shows a fixed-size About window with a logo image, an HTML credits and contact text, and an Ok
 * button that disposes the dialog. The constructor sets the title, then init builds a GridBag
 * panel, fills it through aboutContent and packs the window around it.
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

public class AboutDialog extends JDialog {

	private JPanel aboutPanel;

	public AboutDialog() {
		this.setTitle("About");
		setResizable(false);
		init();
	}

	private void init() {
		aboutPanel = new JPanel(new GridBagLayout());

		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);

		aboutContent(c);
		setContentPane(aboutPanel);
		pack();
	}

	private void aboutContent(final GridBagConstraints c) {
		// The image path is resolved against the process working directory, not the class path.
		JLabel label = new JLabel(new ImageIcon("images/QuantPro_logo.png"));
		aboutPanel.add(label, c);

		// The same constraints object is reused for every row. GridBagLayout copies it on each
		// add, so changing gridy only affects components added later.
		c.gridy = 1;
		label = new JLabel("<html>This software has been developed by Dr. Alex Example, Sam Placeholder, Kim Sample, Robin Tester, Jordan Demo, Taylor Mock, Casey Dummy<br>" + 
				"in the division of Example Analysis at the Example Research Institute in Sampletown.<br>" +
				"For problems, bugs and information about the program please send an email to contact@mailhost.example</html>");
		aboutPanel.add(label, c);

		c.gridy = 2;
		JButton closeButton = new JButton("Ok");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		aboutPanel.add(closeButton, c);
	}

}
