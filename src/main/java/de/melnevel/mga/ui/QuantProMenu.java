/*
 * Adds a Help menu with Help and About items to the window's menu bar; each click builds a new
 * dialog and centres it on the parent frame. The position is the parent origin plus half the
 * parent size minus half the dialog size. For a parent at x 100 that is 600 wide and a dialog 200
 * wide, x is 100 + 300 - 100 = 300. The double result is cast to int, dropping the fraction.
 */
package de.melnevel.mga.ui;

import de.melnevel.mga.dialogs.AboutDialog;
import de.melnevel.mga.dialogs.HelpDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class QuantProMenu extends JMenuBar
{
	private static final long serialVersionUID = 7174113327455729898L;

	QuantProMenu(final JFrame parent)
	{
		JMenuItem help = new JMenuItem("Help");
		JMenuItem about = new JMenuItem("About");

		JMenu mHelp = new JMenu("Help");
		mHelp.add(help);
		mHelp.add(about);

		add(mHelp);

		help.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				HelpDialog helpDialog = new HelpDialog();
				double xDialog = parent.getX() + 0.5 * parent.getWidth() - 0.5
						* helpDialog.getWidth();
				double yDialog = parent.getY() + 0.5 * parent.getHeight() - 0.5
						* helpDialog.getHeight();
				helpDialog.setLocation((int) xDialog, (int) yDialog);
				helpDialog.setVisible(true);
			}
		});

		about.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				AboutDialog aboutDialog = new AboutDialog();
				double xDialog = parent.getX() + 0.5 * parent.getWidth() - 0.5
						* aboutDialog.getWidth();
				double yDialog = parent.getY() + 0.5 * parent.getHeight() - 0.5
						* aboutDialog.getHeight();
				aboutDialog.setLocation((int) xDialog, (int) yDialog);
				aboutDialog.setVisible(true);
			}
		});
	}
}
