/*
 * Builds the setup window that collects the analysis type, a slide description file, an
 * image-properties format and four yes/no options, then hands them to R through a shared Rengine.
 * Layout uses one GridBagConstraints object passed through the builder methods in order, while the
 * field y counts rows so each helper places its controls one row below the last. Listeners write
 * the user's choices into fields. Next checks the files, copies the choices into R variables and
 * runs the R data load. If antibody names come back, it swaps this window for an AnalysisFrame.
 */
package de.melnevel.mga.ui;

import de.melnevel.mga.dialogs.MessageDialog;
import de.melnevel.mga.listener.OptionListener;
import de.melnevel.mga.util.Analysis;
import de.melnevel.mga.util.FileDataReader;
import de.melnevel.mga.util.Option;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.Rengine;

public class QuantProFrame extends JFrame
{
	private static final long serialVersionUID = 1588201968871435245L;

	private JRadioButton accuracyAnalysis;
	/**
	 * The accuracy button starts selected, and its ItemListener fires only on later changes, so the
	 * field starts with the value of that first choice.
	 */
	private Analysis analysis = Analysis.ACCURACY;
	/**
	 * Null until a file is chosen with Browse; Next will not proceed while it stays null.
	 */
	private File slideDescFile;
	private JPanel mainPanel;
	/**
	 * Current grid row. Each layout helper increments it before placing a new row, so the order of
	 * helper calls in init and filePanel is the top-to-bottom order on screen.
	 */
	private int y;
	
	/**
	 * The R engine, also passed to AnalysisFrame; every R variable set here is assigned in it.
	 */
	private final Rengine re;

	/**
	 * Each of the four options is fed by the YES button of its radio pair and is read only when
	 * Next is pressed.
	 */
	private Option removemarked = new Option();

	private Option removeflagged = new Option();

	private Option substract_background = new Option();
	
	private Option timeseries = new Option();
	/**
	 * Chosen format file under properties_files, built from the combo entry plus the .properties
	 * suffix.
	 */
	private File imagePropertyFile;
	
	public QuantProFrame(final Rengine re)
	{
		this.re = re;
		// Row 0 holds the title image in analysisPanel, which also relies on constraints()
		// starting gridy at 0.
		y = 0;
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setTitle("QuantPro Reloaded");
		setResizable(false);
		init();
	}

	private void init()
	{
		mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = constraints();
		// analysisPanel must run first because it places the first rows from the starting gridy;
		// filePanel continues from the y it leaves.
		analysisPanel(c);
		filePanel(c);

		setJMenuBar(new QuantProMenu(this));
		setContentPane(mainPanel);
		// pack sizes the window to the preferred sizes of the grid; the frame is not resizable, so
		// that size stays.
		pack();
	}

	/**
	 * Gives the folder holding the chosen slide description file, so a file must have been picked
	 * with Browse first.
	 */
	public File getSlideDescriptionDirectory()
	{
		return slideDescFile.getParentFile();
	}

	/**
	 * Returns fresh constraints with 5-pixel insets and BOTH fill. Callers then change gridx,
	 * gridy and gridwidth in place, so any value a helper does not reset carries over from the
	 * previous helper.
	 */
	private static GridBagConstraints constraints()
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		return c;
	}

	private void filePanel(GridBagConstraints c)
	{
		addBorderLine(c);
		addSlideDescriptionFile(c);
		// addInfo keeps the current gridy, so this icon lands in column 3 of the row holding the
		// text field and the Browse button.
		addInfo(c, "The slidedescription file", 
				"The slidedescription file is a tab-delimited file with the following rows: Filename,Purpose,Block,(Time),Incubation,Concentration,Dilution,Detection_Antibody,Channel.\nPlease make sure that the names do not include spaces or umlauts or any other special characters");
		addImageFile(c);
		// By the same rule, this icon sits on the combo box row.
		addInfo(c, "IMAGE analysis output file", 
				"QuantProReloaded can handle all kinds of tab-delimited output files from IMAGE analysis software.\nPlease select here the format of your IMAGE file. If this format is not listed here,\n please insert the number of the column corresponding to the required attributes in the default.properties file \nincluded in the properties_files folder and rename the file corresponding to zour format.\nIt will be automatically detected by QuantProReloaded. For further details how to do that please\nhave a look at the default.properties file");
		addBorderLine(c);
		addParameterLabels(c);
		addForwardButton(c);
	}

	private void addImageFile(GridBagConstraints c)
	{
		c.gridx = 0;
		c.gridy = ++y;
		c.gridwidth = 1;
		JLabel label = new JLabel("Imageproperties - File");
		mainPanel.add(label, c);
		
		c.gridy = ++y;
		// This is a relative path, so the folder is looked up in the process working directory.
		File propertiesDir = new File("properties_files");
		String[] files = readPropertyFiles(propertiesDir);
		// The combo box starts with the first entry selected, and its ItemListener fires only on
		// later changes. The default file is therefore set here to match that first entry. With no
		// entry it stays null, and Next asks for one.
		if (files.length > 0)
		{
			imagePropertyFile = new File(propertiesDir,files[0]+".properties");
		}
		
		// Entries appear in the order File.list returned them, and that method does not guarantee
		// any sorting.
		JComboBox imageFiles = new JComboBox(files);
		imageFiles.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// A selection change also fires DESELECTED for the old item; only SELECTED updates
				// the file.
				if(e.getStateChange() == ItemEvent.SELECTED)
				{
					imagePropertyFile = new File(propertiesDir,e.getItem().toString()+".properties");
				}
			}
		});
		mainPanel.add(imageFiles, c);
	}

	private String[] readPropertyFiles(File propertiesDir)
	{
		String[] files = propertiesDir.list(new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				// Keeps only .properties files whose names do not begin with default, so the
				// default template is never offered.
				if(name.endsWith(".properties") && !name.startsWith("default"))
				{
					return true;
				}
				else
				{
					return false;
				}
			}

		});
		// A missing folder lists as null: no format is offered.
		if (files == null)
		{
			return new String[0];
		}
		
		String[] formatted = new String[files.length];
		for (int i = 0; i < files.length; i++)
		{
			// Cuts from the last dot on, so abc.properties becomes abc; the listener appends the
			// suffix again when building the file.
			formatted[i] = files[i].substring(0,files[i].lastIndexOf('.'));
		}
		
		return formatted;
	}

	private void addParameterLabels(GridBagConstraints c)
	{
		String info = "Remove manually marked spots.\nSpots can be manually marked using GenePix";
		String title = "What are marked spots?";
		String label = "Remove marked spots:";
		addRadioButton(info, title, removemarked, label, c);
		
		info = "Remove spots, which are automatically marked as \"BAD\" by GenePix";
		title = "What are flagged spots?";
		label = "Remove flagged spots from GenePix:";
		addRadioButton(info, title, removeflagged, label, c);
		
		info = "Use background corrected spot intensities from GPR file";
		title = "What are background corrected intensitie?";
		label = "Use background corrected intensities:";
		addRadioButton(info, title, substract_background, label, c);
		
		info = "Please insert here if your data is timeseries data or not";
		title = "Is the data from timeseries experiments?";
		label = "Timeseries data";
		addRadioButton(info, title, timeseries, label, c);		
	}

	/**
	 * Handles the Next button. It checks, in order, that a slide file is chosen, that it is
	 * readable and that a format is chosen, showing an error and stopping at the first failure.
	 */
	private final class StartAnalysisAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			if (slideDescFile == null) 
			{
				MessageDialog.showError(QuantProFrame.this, "Please select a slidedescription file");
				return;
			}
			
			if (!slideDescFile.canRead()) 
			{
				MessageDialog.showError(QuantProFrame.this, "Cannot read slidedescription file - check permissions !");
				return;
			}
			
			if (imagePropertyFile == null) 
			{
				MessageDialog.showError(QuantProFrame.this, "Please select an imageproperties file");
				return;
			}
			
			// The checks return before anything reaches R, so a missing or unreadable file
			// changes no R state.
			setRVariables();
			// Has R print the slide description path it has just received, as a trace of the
			// assignment.
			re.eval("message(slidedescription_file)");
			showAnalysisFrame();
		}
	}

	/**
	 * Wraps the Option in an OptionListener, which is attached to the YES button of the new pair.
	 */
	private void addRadioButton(String info,String title, Option element, String label, GridBagConstraints c)
	{
		addRadioButton(c, label, info, title,new OptionListener(element));	
	}

	private void addForwardButton(GridBagConstraints c)
	{
		URL resource = getClass().getClassLoader().getResource("forward24.png");
		ImageIcon forwardIcon = new ImageIcon(resource);
		JPanel panel = new JPanel();
		JButton button = new JButton("Next", forwardIcon);
		button.addActionListener(new StartAnalysisAction());
		c.gridy = ++y;
		c.gridx = 0;
		c.gridwidth = 4;
		
		// The button sits inside its own panel, so the BOTH fill stretches the panel across the
		// four columns instead of the button.
		panel.add(button);
		mainPanel.add(panel, c);
	}

	/**
	 * With no antibody names, this window stays visible and nothing else happens. Otherwise the
	 * analysis window opens at this window's position and width, receiving this frame and
	 * Normalization.NO, and this window is hidden.
	 */
	private void showAnalysisFrame()
	{
		Vector<String> antibodies = readAntibodyCombinations();
		if(antibodies.size() > 0)
		{
			AnalysisFrame analysisFrame = new AnalysisFrame(re, timeseries.isSet(),this, analysis, Normalization.NO, antibodies);
			analysisFrame.setLocation(getX(), getY());
			analysisFrame.setSize(getWidth(), analysisFrame.getHeight());
			setVisible(false);
			analysisFrame.setVisible(true);
		}
	}

	private Vector<String> readAntibodyCombinations() 
	{
		System.out.println("Start reading...");
		// The data load is parsed and evaluated through the low-level rni calls. Its result, as a
		// raw R reference, is then bound straight to calibratorMeasurementSets in R without being
		// converted to Java.
		long parsed = re.rniParse("readInDataAndPreprocess()", 1);
		long evaluated = re.rniEval(parsed, 0);
		re.rniAssign("calibratorMeasurementSets",evaluated, 0);
		// readAntibodyNames runs after that binding. A null result is taken as a bad image file
		// and yields an empty list, which stops showAnalysisFrame.
		REXP resultNames = re.eval("readAntibodyNames()");
		
		if(resultNames == null)
		{
			MessageDialog.showError(this, "The image file is wrong... please correct this !");
			return new Vector<String>();
		}
		
		String[] names = resultNames.asStringArray();
		return new Vector<String>(Arrays.asList(names));
	}

	private void addBorderLine(GridBagConstraints c)
	{
		// A long dashed label spanning all four columns serves as a separator row.
		JLabel label = new JLabel("--------------------------------------------------------------------------------------------------------------------------");
		c.gridwidth = 4;
		c.gridx = 0;
		c.gridy = ++y;
		mainPanel.add(label, c);	
	}

	/**
	 * Places an info icon in column 3 of the current row; clicking it shows text under title in an
	 * info dialog.
	 */
	private void addInfo(GridBagConstraints c, final String title, final String text)
	{
		URL resource = getClass().getClassLoader().getResource("infoabout24.png");
		ImageIcon icon = new ImageIcon(resource);
		JLabel label = new JLabel(icon);
		label.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				MessageDialog.showInfo(QuantProFrame.this, text, title);
			}
		});
		c.gridx = 3;
		mainPanel.add(label, c);
	}

	/**
	 * Uses two rows: a caption, then the path field in column 0 with Browse in column 1.
	 */
	private void addSlideDescriptionFile(GridBagConstraints c)
	{
		c.gridy = ++y;
		c.gridwidth = 1;
		JLabel label = new JLabel("Slidedescription - File");
		mainPanel.add(label, c);

		c.gridy = ++y;
		// Not editable, so the path changes only through Browse.
		final JTextField slideDescFileField = new JTextField();
		slideDescFileField.setPreferredSize(new Dimension(200, 20));
		slideDescFileField.setEditable(false);
		mainPanel.add(slideDescFileField, c);

		c.gridx = 1;
		JButton button = new JButton("Browse...");
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// A cancelled dialog returns null and leaves the earlier choice in place.
				File file = getFile(QuantProFrame.this, false, null);
				if (file != null)
				{
					slideDescFile = file;
					slideDescFileField.setText(slideDescFile.getAbsolutePath());
				}

			}
		});
		mainPanel.add(button, c);
	}


	/**
	 * Each option goes to R as a one-element boolean array, which becomes a length-one logical in
	 * R. The two files are passed as absolute paths via fileToString.
	 */
	private void setRVariables()
	{
		re.assign("removemarked", new boolean[] { removemarked.isSet() });
		re.assign("removeflagged", new boolean[] { removeflagged.isSet() });
		re.assign("substract_background", new boolean[]{substract_background.isSet()});
		re.assign("slidedescription_file", FileDataReader.fileToString(slideDescFile));
		re.assign("propertiesFile", FileDataReader.fileToString(imagePropertyFile));
		re.assign("timeseries", new boolean[]{timeseries.isSet()});
		re.assign("verbose", new boolean[]{true});
	}

	/**
	 * Adds one row per option: the caption in column 0, the YES/NO pair in column 1 and the info
	 * icon in column 3, leaving column 2 empty.
	 */
	private void addRadioButton(GridBagConstraints c, String text, String infoText, String infoTitle,ItemListener itemListener)
	{
		ButtonGroup group = new ButtonGroup();
		JLabel label = new JLabel(text);
		c.gridx = 0;
		c.gridy = ++y;
		c.gridwidth = 1;
		mainPanel.add(label, c);

		JPanel panel = new JPanel();
		addRadioButtons(itemListener, group, panel);
		c.gridx = 1;
		mainPanel.add(panel, c);

		infoLabel(c, infoText, infoTitle);
	}

	private void infoLabel(GridBagConstraints c, final String infoText, final String infoTitle)
	{
		URL resource = getClass().getClassLoader().getResource("infoabout24.png");
		ImageIcon icon = new ImageIcon(resource);
		JLabel label = new JLabel(icon);
		c.gridx = 3;
		label.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				MessageDialog.showInfo(QuantProFrame.this, infoText, infoTitle);
			}
		});
		mainPanel.add(label, c);
	}

	/**
	 * NO starts selected and has no listener. The ButtonGroup deselects YES when NO is chosen, so
	 * the listener on YES sees both the select and the deselect.
	 */
	private static void addRadioButtons(ItemListener itemListener,ButtonGroup group, JPanel panel)
	{
		JRadioButton yesButton = new JRadioButton("YES");
		yesButton.addItemListener(itemListener);
		group.add(yesButton);
		panel.add(yesButton);

		JRadioButton noButton = new JRadioButton("NO", true);
		group.add(noButton);
		panel.add(noButton);
	}

	private void analysisPanel(GridBagConstraints c)
	{
		// The title image goes at the starting gridy and spans four columns.
		URL resource = getClass().getClassLoader().getResource(
				"QuantProTitle.png");
		ImageIcon quantProLogo = new ImageIcon(resource);
		JLabel label = new JLabel(quantProLogo);
		c.gridwidth = 4;
		mainPanel.add(label, c);

		// An empty label acts as a spacer row.
		label = new JLabel("");
		c.gridy = ++y;
		mainPanel.add(label, c);

		label = new JLabel("Please select one of the options:");
		c.gridwidth = 1;
		c.gridy = ++y;
		mainPanel.add(label, c);

		analysis(c);
		info(c);
	}

	/**
	 * Only the accuracy button has a listener. Picking the measurement button deselects it through
	 * the group, and that DESELECTED event sets MEASSUREMENT.
	 */
	private void analysis(GridBagConstraints c)
	{
		ButtonGroup buttonGroup = new ButtonGroup();
		accuracyAnalysis = new JRadioButton("Accuracy Analysis", true);
		accuracyAnalysis.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
			{
				analysis = event.getStateChange() == ItemEvent.SELECTED ? Analysis.ACCURACY
						: Analysis.MEASSUREMENT;
			}
		});
		buttonGroup.add(accuracyAnalysis);
		c.gridx = 0;
		c.gridy = ++y;
		mainPanel.add(accuracyAnalysis, c);

		JRadioButton measurementAnalysis = new JRadioButton("Meassurement Analysis");
		buttonGroup.add(measurementAnalysis);

		c.gridx = 1;
		mainPanel.add(measurementAnalysis, c);
	}

	private void info(GridBagConstraints c)
	{
		URL resource = getClass().getClassLoader().getResource("infoabout24.png");
		ImageIcon icon = new ImageIcon(resource);
		JLabel label = new JLabel(icon);
		label.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				MessageDialog
						.showInfo(
								QuantProFrame.this,
								"Use accuracy analysis to find out which functions is the best to fit the calibrator curve and to identify 'bad' arrays.\nUse the measurement analysis to estimate the target protein concentration in samples and visualize the data.",
								"Accuracy Analysis or Measurement Analysis?");
			}
		});
		c.gridx = 3;
		mainPanel.add(label, c);
	}

	/**
	 * Shared file chooser. A null defaultDir opens at the chooser's default folder, and directory
	 * true restricts the choice to folders. Any outcome other than approve returns null, so
	 * callers must test for it.
	 */
	public static File getFile(JFrame frame, boolean directory, File defaultDir)
	{
		JFileChooser chooser = defaultDir != null ? new JFileChooser(defaultDir) : new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		
		if (directory) 
		{
			chooser	.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		
		if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) 
		{
			return chooser.getSelectedFile();
		}
		
		return null;
	}
}
