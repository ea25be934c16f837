package de.melnevel.mga.ui;

import de.melnevel.mga.dialogs.MessageDialog;
import de.melnevel.mga.listener.MethodListener;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Offers one fitting method at a time. Every choice is reported to the AnalysisFrame through a
 * MethodListener.
 */
class MethodPanel extends JPanel {
	private AnalysisFrame analysisFrame;

	/**
	 * Creates a panel where methods can be selected for the Analysis.
	 * 
	 * @param analysisFrame
	 *            frame the selected method is passed to
	 */
	MethodPanel(AnalysisFrame analysisFrame) {
		this.analysisFrame = analysisFrame;
		createMethodPanel();
	}

	/**
	 * Initialises the layout for the method panel.
	 */
	private void createMethodPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createVerticalStrut(5));

		add(info());
		add(methods());
	}

	private JPanel info() {
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));

		labelPanel.add(new JLabel(
				"Function to fit the calibration curve:"));
		labelPanel
				.add(createInfoLabel(
						"Model choice is always an important issue in curve fitting.\nHere you can choose between linear functions:\n"
								+ "Sigmoid functions are: 2-parameter logistic, 3-parameter logistic, 4-parameter logistic)\n"
								+ "In comparison to that the Asymptotic Exponential and the Michaelis-Menten functions start both exponentially.\n"
								+ "The Asymptotic Exponential tends to get to its asymptote first while the Michaelis Menten continues to increase",
						"Which function should be used to fit the calibrator curve?"));
		return labelPanel;
	}

	private JPanel methods() {
		JPanel methodButtons = new JPanel();
		methodButtons.setLayout(new GridBagLayout());
		GridBagConstraints c = AnalysisFrame.createConstraints();

		// Rows are counted separately per column, and the last button of each column uses its
		// counter without incrementing. Column 1 holds 4-parameter, 3-parameter and 2-parameter in
		// rows 0 to 2. Column 2 holds linear, Michaelis Menten and asymptotic exponential in rows
		// 0 to 2.
		int leftCell = 0;
		int rightCell = 0;

		// logistic fits in column 1, the other fits in column 2
		ButtonGroup methods = new ButtonGroup();
		methods.add(addMethodButton(c, "4-parameter fit",
				1, leftCell++, methodButtons, "nls_4parameter"));
		methods.add(addMethodButton(c, "linear fit", 2,
				rightCell++, methodButtons, "lm"));
		methods.add(addMethodButton(c, "Michaelis Menten Fit",
				2, rightCell++, methodButtons, "michaelis_menten"));
		methods.add(addMethodButton(c, "asymptotic exponential fit",
				2, rightCell, methodButtons,
				"asymptotic_exponential"));
		methods.add(addMethodButton(c, "3-parameter logistic",
				1, leftCell++, methodButtons, "nls_3parameter"));
		methods.add(addMethodButton(c, "2-parameter logistic fit",
				1, leftCell, methodButtons, "2parameter_logistic"));
		return methodButtons;
	}

	/**
	 * Creates an info icon that shows a message when clicked.
	 * 
	 * @param infoText
	 *            text of the message
	 * @param infoTitle
	 *            title of the message
	 * @return a label to display more information
	 */
	private JLabel createInfoLabel(final String infoText,
			final String infoTitle) {
		// The icon is loaded from the classpath root.
		URL resource = getClass().getClassLoader().getResource("infoabout24.png");
		JLabel label = new JLabel(new ImageIcon(resource),
				SwingConstants.LEFT);
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				MessageDialog.showInfo(analysisFrame, infoText,
						infoTitle);
			}
		});
		return label;
	}

	/**
	 * Adds a RadioButton with the methods for fitting a line.
	 * 
	 * @param c
	 *            constraints for the layout
	 * @param name
	 *            name of the button
	 * @param x
	 *            x coordinate on the layout
	 * @param y
	 *            y coordinate on the layout
	 * @param panel
	 *            panel where tha button should be added
	 * @param methodName
	 *            name of the method for the r function
	 */
	private JRadioButton addMethodButton(GridBagConstraints c, String name,
			int x, int y, JPanel panel, String methodName) {
		JRadioButton button = new JRadioButton(name);
		MethodListener listener = new MethodListener(this.analysisFrame, methodName);
		// An item listener hears both selection and deselection, so the listener of the previously
		// chosen button also fires when another one is picked.
		button.addItemListener(listener);
		
		// The constraints object is shared across calls. gridx, gridy and gridwidth are reset each
		// time; its other fields keep what the caller set.
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		panel.add(button, c);
		return button;
	}
}
