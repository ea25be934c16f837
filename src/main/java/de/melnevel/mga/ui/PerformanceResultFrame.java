package de.melnevel.mga.ui;

import java.awt.FlowLayout;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Frame to show the performance plot and the calibrator plot, each in its
 * own tab.
 */
public class PerformanceResultFrame extends JFrame {

	/**
	 * performance plot
	 */
	private File plot;

	/**
	 * plot from calibrator values
	 */
	
	private File calibrator_plot;

	/**
	 * Creates a Frame with the performance plot and the calibrator plot.
	 * 
	 * @param plot
	 *            performance plot
	 * @param calibrator_plot
	 *            plot from calibrator
	 */
	public PerformanceResultFrame(File plot, File calibrator_plot) {
		this.plot = plot;
		this.calibrator_plot = calibrator_plot;
		init();
	}

	/**
	 * Initialises the frame.
	 */
	public void init() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("QuantPro Reloaded");
		setJMenuBar(new QuantProMenu(this));

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Performance Plot", createAnalysisPanel());
		tabbedPane.addTab("Calibrator Plot", createCalibratorPanel());
		setContentPane(tabbedPane);
		// pack sizes the frame to the larger of the two plots, since a tabbed pane takes the
		// preferred size of its biggest tab.
		pack();
	}

	/**
	 * Creates a panel with the performance plot.
	 * 
	 * @return a Panel with the performance plot
	 */
	private JPanel createAnalysisPanel() {
		JPanel tablePanel = createTabPanel();
		createPlot(tablePanel, plot);
		return tablePanel;
	}

	private JPanel createCalibratorPanel() {
		JPanel tablePanel = createTabPanel();
		createPlot(tablePanel, calibrator_plot);
		return tablePanel;
	}


	/* Creates an empty Panel with FlowLayout */
	private static JPanel createTabPanel() {
		return new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
	}

	/* Creates an ImagePlot */
	private static void createPlot(JPanel tablePanel, File plotFile) {
		try {
			URL url = plotFile.toURI().toURL();
			// ImageIcon loads the image fully before returning, so the label already has its final
			// size when pack runs.
			ImageIcon plot = new ImageIcon(url);
			JLabel plotLabel = new JLabel(plot, SwingConstants.CENTER);
			plot.getImage().flush();
			tablePanel.add(plotLabel);
		} catch (MalformedURLException exception) {
			throw new IllegalStateException(exception);
		}
	}

}
