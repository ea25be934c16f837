package de.melnevel.mga.ui;

import de.melnevel.mga.dialogs.MessageDialog;
import de.melnevel.mga.util.AbstractAnalysis;
import de.melnevel.mga.util.AccuracyAnalysis;
import de.melnevel.mga.util.Analysis;
import de.melnevel.mga.util.AnalysisWorker;
import de.melnevel.mga.util.MeasurementAnalysis;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.rosuda.JRI.Rengine;

public class AnalysisFrame extends JFrame {

	private final Rengine re;
	private JProgressBar progressBar;
	private final QuantProFrame quantProFrame;
	private AntiBodyPanel antiBodyPanel;
	private ParameterPanel parameterPanel;
	private String method;
	private boolean timeSeries;
	private final Analysis analysis;
	private final Normalization normalization;

	public AnalysisFrame(Rengine re, boolean timeSeries,
			QuantProFrame quantProFrame, Analysis analysis, Normalization norm,
			Vector<String> antibodies) {
		this.re = re;
		this.timeSeries = timeSeries;
		this.quantProFrame = quantProFrame;
		this.analysis = analysis;
		this.normalization = norm;
		// Closing this frame exits the whole program, and the shutdown hook then ends R.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setTitle("QuantPro Reloaded");
		setResizable(false);

		initMainPanel(antibodies);
		pack();
	}

	/**
	 * Sets up the main {@code JPanel}, which is the GUI of the main frame.
	 */
	private void initMainPanel(final Vector<String> antibodies) {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		antiBodyPanel = new AntiBodyPanel(antibodies);
		mainPanel.add(antiBodyPanel);

		// MethodPanel reports choices through setMethod. Until then, method stays null.
		mainPanel.add(new MethodPanel(this));

		parameterPanel = new ParameterPanel(this, analysis,
				quantProFrame.getSlideDescriptionDirectory());
		mainPanel.add(parameterPanel);

		// add submit button
		mainPanel.add(createSubmitPanel());

		// add progress bar panel
		mainPanel.add(createProgressBarPanel());

		setContentPane(mainPanel);
	}

	private Component createProgressBarPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalStrut(10));
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setVisible(false);
		panel.add(progressBar);
		return panel;
	}

	/**
	 * Both weights are 1 and fill is BOTH, so the cells share extra space and stretch to fill it.
	 */
	static GridBagConstraints createConstraints() {
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(5, 5, 5, 10);
		return c;
	}

	private JButton createImageButton(String icon, String text,
			ActionListener action) {
		// The icon must be on the class path. A missing resource gives a null URL to ImageIcon.
		URL resource = getClass().getClassLoader().getResource(icon);
		ImageIcon imageIcon = new ImageIcon(resource);
		JButton button = new JButton(text, imageIcon);
		if (action != null)
			button.addActionListener(action);
		return button;
	}

	/**
	 * create the panel with the buttons to start a new analysis, to go back
	 * and to start the analysis
	 */
	private JPanel createSubmitPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));

		JButton newAnalysisButton = newAnalysis();
		panel.add(newAnalysisButton);
		panel.add(Box.createVerticalStrut(10));

		JButton backButton = back();
		panel.add(backButton);
		panel.add(Box.createVerticalStrut(10));

		// The other two buttons are passed along so the start action can hand them to the worker.
		JButton startButton = startAnalysis(newAnalysisButton, backButton);
		panel.add(startButton);
		panel.add(Box.createVerticalStrut(5));

		return panel;
	}

	private JButton startAnalysis(final JButton newAnalysis, final JButton back) {
		final JButton startButton = createImageButton("forward24.png",
				"Start analysis", null);

		ActionListener startAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The analysis starts only when the output directory check passes. Otherwise an
				// error dialog is shown.
				if (checkPreconditions())
					startAnalysis(newAnalysis, back, startButton);
			}
		};
		startButton.addActionListener(startAction);
		return startButton;
	}

	private JButton back() {
		ActionListener backAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This frame is hidden, not disposed, so its selections remain if it is shown
				// again.
				quantProFrame.setVisible(true);
				setVisible(false);
			}
		};
		JButton backButton = createImageButton("backward24.png", "Back",
				backAction);
		return backButton;
	}

	private JButton newAnalysis() {
		ActionListener newAnalysisAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A fresh QuantProFrame is built on the same R engine. The previous quantProFrame
				// is left hidden.
				new QuantProFrame(re).setVisible(true);
				setVisible(false);
			}
		};
		JButton newAnalysisButton = createImageButton("favb24.png",
				"Start new analysis", newAnalysisAction);
		return newAnalysisButton;
	}

	/**
	 * Runs the selected analysis for the selected antibody in a background
	 * worker.
	 * 
	 * @param newAnalysis
	 *            Button to start a new analysis.
	 * @param back
	 *            Button to go back.
	 * @param startButton
	 *            Button to start the analysis.
	 */
	private void startAnalysis(final JButton newAnalysis, final JButton back,
			final JButton startButton) {
		// With no selection, the index is -1 and the antibody name is the string "null".
		final String selectedAntibody = antiBodyPanel.getSelectedAntibody();
		int selectedAntibodyIndex = antiBodyPanel.getSelectedAntibodyIndex();

		final AbstractAnalysis analysis = getAnalysis(selectedAntibody,
				selectedAntibodyIndex);
		// The worker gets the progress bar and all three buttons together with the analysis.
		AnalysisWorker analysisWorker = new AnalysisWorker(analysis,
				progressBar, newAnalysis, back, startButton);
		analysisWorker.execute();
	}

	private AbstractAnalysis getAnalysis(String selectedAntibody,
			int selectedAntibodyIndex) {
		// Only MEASSUREMENT produces a MeasurementAnalysis, and only that one receives timeSeries.
		// Every other Analysis value falls through to AccuracyAnalysis.
		if (analysis == Analysis.MEASSUREMENT)
			return new MeasurementAnalysis(re, parameterPanel,
					selectedAntibodyIndex, selectedAntibody, method,
					timeSeries, normalization);
		return new AccuracyAnalysis(re, parameterPanel, selectedAntibodyIndex,
				selectedAntibody, method, normalization);
	}

	/**
	 * Checks if the output settings are correct.
	 * 
	 * @return Returns {@code true} if output settings are correct.
	 */
	private boolean checkPreconditions() {
		if (!checkOutput(parameterPanel.getOutputDirectory(),
				"no output directory !",
				"output directory not writable - check permissions"))
			return false;
		return true;
	}

	/**
	 * Checks if an output file (directory) is given and if the output
	 * directory is writable.
	 * 
	 * @param fileText
	 *            Absolute file path of the output file.
	 * @param noText
	 *            Error text for not specified output directory.
	 * @param noPermissions
	 *            Error text if the output directory is not writable.
	 * @return Returns {@code true} if everything is correctly specified,
	 *         otherwise an error is shown and {@code false} is returned.
	 */
	private boolean checkOutput(final String fileText, final String noText,
			final String noPermissions) {
		// An empty path is reported before the permission check, so no File is built from it.
		if (fileText.equals("")) {
			MessageDialog.showError(this, noText);
			return false;
		} else if (!checkPermissions(new File(fileText))) {
			MessageDialog.showError(this, noPermissions);
			return false;
		}
		return true;
	}

	/**
	 * Checks if the program has write access to the parent directory of the
	 * given absolute file path. Always succeeds on Windows.
	 * 
	 * @param file
	 *            Absolute file path.
	 * @return Returns {@code true} if assigned output directory is writable for
	 *         the program.
	 */
	private static boolean checkPermissions(final File file) {
		// On Windows no check is made. Elsewhere the parent of the path must be writable. For
		// example, "/data/out/result" checks "/data/out".
		if (!(System.getProperty("os.name").startsWith("Windows"))
				&& !file.getParentFile().canWrite())
			return false;
		return true;
	}

	public void setMethod(String value) {
		this.method = value;
	}
}
