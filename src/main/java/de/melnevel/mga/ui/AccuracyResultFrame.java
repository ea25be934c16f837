/*
 * Shows two result images, an accuracy plot and a calibrator plot, each on its own tab of a frame
 * that is disposed on close. The constructor stores both files. Init builds the tabs through
 * createPlot and packs the frame around the loaded images.
 */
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

public class AccuracyResultFrame extends JFrame {

	private File plot;
	private File calibrator_plot;

	public AccuracyResultFrame(final File plot, final File calibrator_plot) {
		this.plot = plot;
		this.calibrator_plot = calibrator_plot;
		init();
	}

	public void init() {
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle("QuantPro Reloaded");
		setJMenuBar(new QuantProMenu(this));

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Accuracy Plot", createAnalysisPanel());
		tabbedPane.addTab("Calibrator Plot", createCalibratorPanel());

		setContentPane(tabbedPane);
		// Packing after both tabs are filled sizes the frame to fit the larger plot.
		pack();
	}

	private JPanel createAnalysisPanel() {
		final JPanel tablePanel = createTabPanel();
		createPlot(tablePanel, plot);
		return tablePanel;
	}

	private JPanel createCalibratorPanel() {
		final JPanel tablePanel = createTabPanel();
		createPlot(tablePanel, calibrator_plot);
		return tablePanel;
	}

	private static JPanel createTabPanel() {
		// Plots are left-aligned with 10-pixel gaps.
		return new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
	}

	private static void createPlot(final JPanel tablePanel, final File plotFile) {
		try {
			final URL url = plotFile.toURI().toURL();
			final ImageIcon plot = new ImageIcon(url);
			final JLabel plotLabel = new JLabel(plot, SwingConstants.CENTER);
			// flush the cached image so a regenerated plot file is loaded anew
			plot.getImage().flush();
			tablePanel.add(plotLabel);
		} catch (MalformedURLException e) {
			// A file that cannot be turned into a URL is rethrown unchecked as an
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

}
