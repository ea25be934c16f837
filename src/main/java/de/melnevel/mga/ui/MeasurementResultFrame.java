package de.melnevel.mga.ui;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;

import de.melnevel.mga.util.FileDataReader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Frame to show results from a measurement of unknown values. The results
 * consists mainly out of a plot and a table with median values of the
 * measurement.
 */
public class MeasurementResultFrame extends JFrame {
	/**
	 * Column names for the table model. DefaultTableModel cuts or pads each data row to this many
	 * columns with nulls, so extra fields in a table file are dropped.
	 */
	private static final Object[] SUMMARY_COLUMNS = { "Incubation", "Block",
			"Intensity", "Concentration" };

	private static final Object[] ANALYSIS_COLUMNS = { "Incubation",
			"Median Concentration Values", "Median Absolute Deviation" };

	private static final Object[] TIMESERIES_ANALYSIS_COLUMNS = {
			"Incubation", "Time", "Median Concentration Values",
			"Median Absolute Deviation" };

	private static final Object[] TIMESERIES_SUMMARY_COLUMNS = {
			"Incubation", "Time", "Intensity", "Concentration" };

	private File timeSeriesPlotAll;

	/**
	 * While this is null the frame uses the layout without time series and adds no "Time" tab.
	 */
	private File timeSeriesPlot;

	/**
	 * plot from measurement of unknown values
	 */
	private File plot;

	/**
	 * PBS Results
	 */
	private File table;

	/**
	 * file with median values of measurements
	 */
	private File meanTable;

	/**
	 * error between measured intesity and fittet curve
	 */
	private final double sumOfResiduals;

	private final String[] detectionLimitResultList;

	/**
	 * Creates a Frame with the analysed data of a previous measurement of
	 * samples with unknown intensities.
	 * 
	 * @param plot
	 *            plot from measurement
	 * @param table
	 *            PBS results
	 * @param meanTable
	 *            median intensity values
	 * @param detectionLimitResultList
	 *            detection limit results, three entries per file
	 * @param sumOfResiduals
	 *            error between measured intensity and fitted curve
	 */
	public MeasurementResultFrame(File plot, File table, File meanTable,
			String[] detectionLimitResultList, double sumOfResiduals) {
		this.plot = plot;
		this.table = table;
		this.meanTable = meanTable;
		this.sumOfResiduals = sumOfResiduals;
		// Both time series plots start unset, so the init call below builds the layout without a
		// "Time" tab. setTimeSeries only takes effect if init is called again afterwards.
		this.timeSeriesPlot = null;
		this.timeSeriesPlotAll = null;
		this.detectionLimitResultList = detectionLimitResultList;
		init();
	}

	/**
	 * Initialises the frame.
	 */
	public void init() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("QuantPro Reloaded");

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Analysis", createAnalysisPanel());
		tabbedPane.addTab("Summary", createSummaryPanel());
		if (this.timeSeriesPlot != null) {
			tabbedPane.addTab("Time", createTimeSeriesPanel());
		}
		setContentPane(tabbedPane);
		pack();
	}

	/**
	 * Creates a panel with the analysis plot and the where the table with the
	 * mean values is shown.
	 * 
	 * @return a Panel with the analysis results of the measurement
	 */
	private JPanel createAnalysisPanel() {
		JPanel tablePanel = createTabPanel();
		tablePanel.setLayout(new BorderLayout());
		createPDF(tablePanel, plot);
		// Without a time series, this tab shows the median table. With one, it shows the full
		// table, including the time column, instead.
		if (this.timeSeriesPlot == null) {
			tablePanel.add(
					createDataTable(ANALYSIS_COLUMNS, meanTable,
							false), BorderLayout.EAST);
		} else {
			tablePanel.add(createDataTable(TIMESERIES_SUMMARY_COLUMNS,
					table, true),
					BorderLayout.EAST);
		}
		return tablePanel;
	}

	/**
	 * Creates panel with the table of the analysed data.
	 * 
	 * @return a Panel with a table of the analysed data
	 */
	private JPanel createSummaryPanel() {
		JPanel summaryPanel = createTabPanel();
		if (this.timeSeriesPlot == null) {
			summaryPanel.add(createDataTable(SUMMARY_COLUMNS, table, true));
		} else {
			createPDF(summaryPanel, this.timeSeriesPlot);
			summaryPanel.add(createDataTable(TIMESERIES_ANALYSIS_COLUMNS,
					meanTable, false));
		}
		return summaryPanel;
	}

	/* Returns a timeseries Panel */
	private JPanel createTimeSeriesPanel() {
		JPanel timeseriesPanel = createTabPanel();
		if (this.timeSeriesPlotAll != null) {
			createPDF(timeseriesPanel, this.timeSeriesPlotAll);
		}
		return timeseriesPanel;
	}

	/**
	 * Creates a PDF plot in the tablepanel
	 * 
	 * @param panel
	 *            the tablePanel
	 * @param file
	 *            the pdf file
	 */
	private void createPDF(JPanel panel, File file) {
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			FileChannel channel = raf.getChannel();
			// Maps the whole file read-only for the PDF parser; only page 0 is rendered.
			MappedByteBuffer buf = channel.map(FileChannel.MapMode.READ_ONLY, 0,
					channel.size());
			// The mapping stays valid once the file is closed.
			raf.close();
			PDFFile pdffile = new PDFFile(buf);
			// draw the first page to an image
			PDFPage page = pdffile.getPage(0);

			// get the width and height for the doc at the default zoom
			Rectangle rect = new Rectangle(0, 0, (int) page.getBBox()
					.getWidth(), (int) page.getBBox().getHeight());
			Image img = page.getImage(rect.width, rect.height, // width &
																// height
					rect, // clip rect
					null, // null for the ImageObserver
					true, // fill background with white
					true // block until drawing is done
					);

			// WEST only takes effect in the BorderLayout analysis panel. The FlowLayout tab panels
			// ignore the constraint and place the plot in adding order.
			panel.add(new JLabel(new ImageIcon(img)),
					BorderLayout.WEST);

		} catch (IOException e) {
			// Read failures surface as an unchecked exception, so building the frame stops.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Creates table from a given file.
	 * 
	 * @param columns
	 *            names of the columns
	 * @param tableFile
	 *            path to the result table
	 * @return a panel with the detection limits, the sum of residuals and
	 *         the table
	 */
	private JPanel createDataTable(Object[] columns, File tableFile,
			boolean colorCells) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		if (this.detectionLimitResultList != null) {
			JLabel label = new JLabel();

			String caption = "<html>"
					+ "<table><tr><td><b>Filename</b></td><td><b>Detection limit intensity</b></td><td><b>Detection limit concentration [ng/ml]</b></td></tr>"
					+ "<tr>";
			int colCounter = 0;
			int itemCounter = 0;
			// Items come in groups of three per file: name, intensity, concentration. For example,
			// {"a.gpr", "812.3", "NA"} gives one row: a.gpr, 812.30000, NA.
			for (String item : this.detectionLimitResultList) {
				colCounter++;
				itemCounter++;
				// Only the second and third item of a group are numbers. Any value other than "NA"
				// must parse as a float, or a NumberFormatException is thrown.
				if ((itemCounter == 2 || itemCounter == 3)
						&& !item.equals("NA")) {
					item = String.format("%.5f", Float.parseFloat(item));
				}
				caption += "<td>" + item + "</td>";
				if (colCounter % 3 == 0) {
					caption += "</tr>";
					// A new row is opened only while items remain, so no empty trailing row is
					// produced.
					if (colCounter < this.detectionLimitResultList.length) {
						caption += "<tr>";
					}
					itemCounter = 0;
				}
			}
			caption += "</table></html>";
			label.setText(caption);

			panel.add(new JScrollPane(label));
		}
		// A sum of zero or less is not shown.
		if (sumOfResiduals > 0) {
			String residuals = String.format("%.5f", sumOfResiduals);
			JLabel label = new JLabel("<html><b>Sum of Residuals: "
					+ residuals + "</b></html>");
			panel.add(label);
		}
		panel.add(Box.createVerticalStrut(15));

		String[][] data = FileDataReader.readTableData(tableFile);
		DataTableModel model = new DataTableModel(data, columns);
		JTable table = new JTable(model);

		table.setAutoCreateRowSorter(true);
		panel.add(new JScrollPane(table));

		return panel;
	}

	private static class DataTableModel extends DefaultTableModel {
		public DataTableModel(String[][] data, Object[] columns) {
			super(data, columns);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	/* Creates an empty Panel with FlowLayout */
	private static JPanel createTabPanel() {
		return new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
	}

	/* Creates an ImagePlot */
	private static void createPlot(JPanel tablePanel, File plotFile) {
		try {
			URL url = plotFile.toURI().toURL();
			ImageIcon plot = new ImageIcon(url);
			JLabel plotLabel = new JLabel(plot, SwingConstants.CENTER);
			plot.getImage().flush();
			tablePanel.add(plotLabel);
		} catch (MalformedURLException exception) {
			throw new IllegalStateException(exception);
		}
	}

	/**
	 * Sets the plot of the timeseries data.
	 * 
	 * @param file
	 */
	public void setTimeSeries(File file) {
		this.timeSeriesPlot = file;
	}

	public void setTimeSeriesPlotAll(File file) {
		this.timeSeriesPlotAll = file;
	}
}
