package de.melnevel.mga.ui;

import de.melnevel.mga.dialogs.MessageDialog;
import de.melnevel.mga.listener.OptionListener;
import de.melnevel.mga.util.Analysis;
import de.melnevel.mga.util.Option;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
 * Panel for configuration of the parameters of the fitting method.
 */
public class ParameterPanel extends JPanel {
	private static final long serialVersionUID = -955251989957836975L;

	/**
	 * Parent for the info dialogs and the directory chooser.
	 */
	private final AnalysisFrame analysisFrame;

	private JTextComponent textTimePlot;

	private JTextField outputDirectory;

	private JSpinner spinner;

	/**
	 * Each Option is handed to the OptionListener of one YES/NO pair and read back by the matching
	 * is... getter.
	 */
	private Option detectionLimit = new Option();

	private Option log = new Option();

	private Option bootstrap = new Option();

	private Analysis analysis;

	private Option arraysSeparately = new Option();

	private int y;

	private final File slideDescriptionDirectory;

	/**
	 * Creates a panel for the parameter of the measurement.
	 * 
	 * @param analysisFrame
	 *            parent frame for dialogs
	 * @param analysis
	 *            type of the analysis
	 * @param slideDescriptionDirectory
	 *            start directory of the file chooser
	 */
	ParameterPanel(final AnalysisFrame analysisFrame, Analysis analysis,
			File slideDescriptionDirectory) {
		this.analysisFrame = analysisFrame;
		this.analysis = analysis;
		this.slideDescriptionDirectory = slideDescriptionDirectory;
		createParameterPanel();
	}

	/**
	 * Creates the parameter panel.
	 * 
	 */
	private void createParameterPanel() {
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = AnalysisFrame.createConstraints();

		// Next free grid row. Radio rows use y++ (take row y, then advance), while the other rows
		// use ++y (advance first), which leaves one row empty. For a measurement the four radio
		// rows take rows 0 to 3 and the output directory lands on 5. Otherwise the radio rows take
		// 0 and 1, the repetitions row 3 and the output directory 4.
		y = 0;

		// Bootstrapping and the detection limit are only offered for a measurement.
		if (analysis == Analysis.MEASSUREMENT) {
			bootstrapping(constraints);
		}

		logging(constraints);

		separateAnalysis(constraints);

		if (analysis == Analysis.MEASSUREMENT) {
			detectionLimit(constraints);
		}

		replicatesOrRepetitions(constraints);

		outputDirectory(constraints);
	}

	/**
	 * Outputdirectory field.
	 * 
	 * @param constraints
	 */
	private void outputDirectory(GridBagConstraints constraints) {
		JLabel label = new JLabel("Output directory:");
		constraints.gridy = ++y;
		constraints.gridx = 0;
		this.add(label, constraints);

		this.outputDirectory = new JTextField();
		this.outputDirectory.setPreferredSize(new Dimension(100, 20));
		// Not editable by hand; the path is only set through Browse.
		this.outputDirectory.setEditable(false);
		constraints.gridx = 1;
		this.add(this.outputDirectory, constraints);

		JButton button = new JButton("Browse...");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				File directory = QuantProFrame.getFile(analysisFrame,
						true, slideDescriptionDirectory);
				// A cancelled chooser returns null and leaves the previous path in place.
				if (directory != null) {
					outputDirectory.setText(directory.getAbsolutePath());
				}
			}
		});
		constraints.gridx = 2;

		this.add(button, constraints);

		constraints.gridx = 3;
		add(createInfoLabel(
				"Please add here the directory where R generated plots "
						+ "and tables will be stored",
				"What is the output directory?"),
				constraints);
	}

	/**
	 * Field for number of repetitions of the crossvalidation.
	 * 
	 * @param constraints
	 */
	private void replicatesOrRepetitions(GridBagConstraints constraints) {
		JLabel label = null;

		/*
		 * In case of a measurement no field is shown. For calibration the
		 * number of repetitions of the crossvalidation is asked.
		 */
		if (this.analysis == Analysis.MEASSUREMENT) {
			return;
		}
		label = new JLabel("Number crossvalidation repetitions:");

		constraints.gridy = ++y;
		constraints.gridx = 0;
		add(label, constraints);
		this.spinner = new JSpinner();
		this.spinner.setModel(new SpinnerNumberModel(0, 0, 1000, 1));
		spinner.setPreferredSize(new Dimension(1000, 20));
		constraints.gridx = 1;

		add(spinner, constraints);

		constraints.gridx = 2;
		JLabel infoLabel = null;

		if (analysis == Analysis.MEASSUREMENT) {
			final String title = "What means number of measurement replicates?";
			final String info = "Please add here the number of measurement replicates on one slide\n"
					+ "It is assumed that on each slide the same number of replicates are spotted";
			infoLabel = createInfoLabel(info, title);
		} else {
			final String title = "Number of crossvalidation repetitions?";
			final String info = "Please add here how often the crossvalidation should be performed.\n"
					+ "For more trustworthy results a very hig number (1000) should be used.";
			infoLabel = createInfoLabel(info, title);
		}
		this.add(infoLabel, constraints);
	}

	/**
	 * radio button: yes or no. If yes measurement intensity values below the
	 * detection limit (mean blank calibrator intensities + 3 * standard
	 * deviation) are excluded from the calculation.
	 * 
	 * @param constraints
	 */
	private void detectionLimit(GridBagConstraints constraints) {
		final String infoDetection = "If YES measurement intensity values below the "
				+ "detection limit (mean blank calibrator intensities + 3 "
				+ "* standard deviation are set to NA and are "
				+ "therefore excluded from the calculation ";
		final String titleDetection = "Should the detection limit used as a threshold?";

		this.addRadioButton(constraints, "Apply detection limit?:",
				infoDetection, titleDetection, new OptionListener(
						detectionLimit), y++);
	}

	/**
	 * radio button: yes or no. If yes for each GPR file the calibrator curve
	 * fitting is done separately.
	 * 
	 * @param constraints
	 */
	private void separateAnalysis(GridBagConstraints constraints) {
		final String infoArraysSeparately = "If YES for each GPR file the calibrator curve fitting is done "
				+ "separately.";
		final String titleArraysSeparately = "What means analyze slides separately?";
		this.addRadioButton(constraints, "Analyse slides separately",
				infoArraysSeparately, titleArraysSeparately,
				new OptionListener(arraysSeparately), y++);
	}

	/**
	 * radio button: yes or no. If yes all values (calibrator and measurement
	 * intensities and concentrations are logged before fitting and estimating
	 * the concentration. This approach is recommed for Protein-Arrays, because
	 * the variance in the intensities tend to increase with increasing
	 * concentrations.
	 * 
	 * @param constraints
	 */
	private void logging(GridBagConstraints constraints) {
		final String infoLog = "If YES all values (calibrator and measurement intensities and concentrations"
				+ " are logged before fitting and estimating the concentration.\n"
				+ "This approach is recommed for Protein-Arrays, because the variance in "
				+ "the intensities tend to increase with increasing concentrations.";
		final String titleLog = "What means logging of values?";

		this.addRadioButton(constraints, "Log values?", infoLog, titleLog,
				new OptionListener(log), y++);
	}

	/**
	 * radio button yes or no.
	 * 
	 * @param constraints
	 */
	private void bootstrapping(GridBagConstraints constraints) {
		final String infoBootstrap = "If YES is choosen the calculation of the confidence interval is done via "
				+ "a bootstrap approach.\n"
				+ "This allows a better approximation of the variance\n"
				+ "In a bootstrap approach is fitting is done about 1000 times by "
				+ "resampling the data.\n"
				+ " Please note that the confidence interval is just visualized but is not used in "
				+ "further calculation yet.\n"
				+ "However, we will integrate the confidence interval in "
				+ "the next version of QuantProReloaded";

		final String titleBootstrap = "What means bootstrapping?";

		this.addRadioButton(constraints, "Should Bootstrapping be used?",
				infoBootstrap, titleBootstrap, new OptionListener(
						bootstrap), y++);
	}

	/**
	 * Adds a radio button
	 * 
	 * @param constraints
	 * @param text
	 * @param infoText
	 * @param infoTitle
	 * @param itemListener
	 * @param y
	 */
	private void addRadioButton(GridBagConstraints constraints, String text,
			final String infoText, final String infoTitle,
			ItemListener itemListener, int y) {
		// A new group per call makes each YES/NO pair exclusive only with itself.
		ButtonGroup group = new ButtonGroup();
		constraints.gridx = 0;
		// This y parameter shadows the field; the caller advances the field itself.
		constraints.gridy = y;
		add(new JLabel(text), constraints);
		JPanel radioPanel = new JPanel();
		JRadioButton yesButton = new JRadioButton("YES");
		// The listener sits on YES alone. It receives SELECTED when YES is chosen and DESELECTED
		// when NO is chosen afterwards.
		yesButton.addItemListener(itemListener);
		group.add(yesButton);
		radioPanel.add(yesButton);
		// NO is preselected, so no event reaches the listener until the user picks YES.
		JRadioButton noButton = new JRadioButton("NO", true);
		group.add(noButton);
		radioPanel.add(noButton);
		constraints.gridx = 1;
		add(radioPanel, constraints);

		constraints.gridx = 2;
		add(createInfoLabel(infoText, infoTitle), constraints);
	}

	/**
	 * Creates an info to the analysis method panel
	 * 
	 * @param infoText
	 *            text that should be shown
	 * @param infoTitle
	 *            title of the message
	 * @return the info lable
	 */
	private JLabel createInfoLabel(final String infoText,
			final String infoTitle) {
		// The icon is loaded from the classpath root, the same file MethodPanel uses.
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
	 * Returns the content of {@link ParameterPanel#textTimePlot}
	 * 
	 * @return The text of the Timeplot as {@link String}
	 */
	public String getTextTimePlot() {
		return this.textTimePlot.getText();
	}

	/**
	 * Returns the content of {@link ParameterPanel#outputDirectory}
	 * 
	 * @return The content of the output directory field.
	 */
	public String getOutputDirectory() {
		return this.outputDirectory.getText();
	}

	/**
	 * Returns the content of {@link ParameterPanel#spinner}
	 * 
	 * @return The replicates number
	 */
	public String getReplicates() {
		// Returns the spinner value as text, for example "250". It needs the spinner, which exists
		// only when the analysis is not a measurement.
		return String.valueOf(spinner.getValue());
	}

	/**
	 * @see Option#isSet()
	 */
	public boolean isDetectionLimit() {
		return this.detectionLimit.isSet();
	}

	/**
	 * @see Option#isSet()
	 */
	public boolean isBootStrap() {
		return this.bootstrap.isSet();
	}

	/**
	 * @see Option#isSet
	 */
	public boolean isAnalysisSeparately() {
		return arraysSeparately.isSet();
	}

	/**
	 * @see Option#isSet
	 */
	public boolean isLog() {
		return this.log.isSet();
	}
}
