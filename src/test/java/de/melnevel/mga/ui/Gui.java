package de.melnevel.mga.ui;

import static org.junit.Assert.fail;

import de.melnevel.mga.main.QuantProUIMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.rosuda.JRI.Rengine;

/**
 * Drives the program's windows as a user would. The program, and with it the one R engine a JVM
 * can hold, is started once through QuantProUIMain.main and shared by all tests.
 */
final class Gui {

	static Rengine engine() {
		// Only the first call starts the program; the main engine then stays set for the rest of
		// the JVM.
		if (Rengine.getMainEngine() == null) {
			QuantProUIMain.main(new String[] { "--no-save" });
			// Waits for the main window, so no test uses the engine before the program has
			// started.
			window(QuantProFrame.class);
		}
		return Rengine.getMainEngine();
	}

	/** The example read into R as calibratorMeasurementSets, flagged spots dropped. */
	static Rengine example() {
		Rengine re = engine();
		re.assign("slidedescription_file", new File("example/slidedescription.txt").getAbsolutePath());
		re.assign("propertiesFile", "properties_files/genepix.properties");
		for (String option : new String[] { "removemarked", "removeflagged", "substract_background" })
			re.assign(option, new boolean[] { true });
		re.assign("timeseries", new boolean[] { false });
		re.assign("verbose", new boolean[] { false });
		re.eval("calibratorMeasurementSets <- readInDataAndPreprocess()");
		return re;
	}

	/** A new main window, as "Start new analysis" opens it, with every other window closed. */
	static QuantProFrame newMainFrame() {
		Rengine re = engine();
		// An array, so that the lambda run on the event thread can hand the frame back.
		final QuantProFrame[] frame = new QuantProFrame[1];
		edt(() -> {
			// Also disposes windows left open by a failed test, so window() and button() find only
			// the new frame.
			for (Window each : Window.getWindows())
				each.dispose();
			frame[0] = new QuantProFrame(re);
			frame[0].setVisible(true);
		});
		return frame[0];
	}

	/** Main window: the example's slide description (or another), the three spot options YES. */
	static AnalysisFrame analysisFrame(String analysis, File slideDescription, boolean timeseries) {
		QuantProFrame frame = newMainFrame();
		click(button(frame, analysis, 0));
		// A time series asks one more YES question.
		for (int i = 0; i < (timeseries ? 4 : 3); i++)
			click(button(frame, "YES", i));
		// Browse opens a modal chooser, so it is clicked later and choose() answers the chooser.
		later(() -> button(frame, "Browse...", 0).doClick());
		choose(slideDescription);
		later(() -> button(frame, "Next", 0).doClick());
		return window(AnalysisFrame.class);
	}

	/** Picks the first antibody combination, the method (none if null) and the output directory. */
	static void prepare(AnalysisFrame frame, String method, File outputDirectory) {
		edt(() -> find(frame, javax.swing.JList.class).get(0).setSelectedIndex(0));
		if (method != null)
			click(button(frame, method, 0));
		later(() -> button(frame, "Browse...", 0).doClick());
		choose(outputDirectory);
	}

	static void click(AbstractButton button) {
		edt(() -> button.doClick());
	}

	static void edt(Runnable runnable) {
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** For actions that open a modal dialog and so don't return until it closes. */
	static void later(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	static AbstractButton button(Container container, String text, int index) {
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		for (AbstractButton each : find(container, AbstractButton.class))
			if (text.equals(each.getText()))
				buttons.add(each);
		// index counts only buttons with this text, in depth-first component order; fewer such
		// buttons throw IndexOutOfBoundsException.
		return buttons.get(index);
	}

	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component each : container.getComponents()) {
			if (type.isInstance(each))
				found.add(type.cast(each));
			// Components of a found container are searched too, so nested matches follow their
			// parent.
			if (each instanceof Container)
				found.addAll(find((Container) each, type));
		}
		return found;
	}

	/** Waits for a showing window of the type, up to two minutes. */
	static <T extends Window> T window(Class<T> type) {
		// 1200 pauses of 100 ms make the two minutes.
		for (int i = 0; i < 1200; i++) {
			for (Window each : Window.getWindows())
				if (type.isInstance(each) && each.isShowing())
					return type.cast(each);
			pause();
		}
		fail("no " + type.getSimpleName() + " shown");
		// Never reached, as fail throws.
		return null;
	}

	/** The message of the error dialog that shows next; the dialog is closed. */
	static String errorMessage() {
		for (int i = 0; i < 1200; i++) {
			for (Window each : Window.getWindows())
				if (each instanceof JDialog && each.isShowing() && "ERROR".equals(((JDialog) each).getTitle())) {
					JOptionPane pane = find((JDialog) each, JOptionPane.class).get(0);
					// Setting the value closes the option pane's dialog.
					edt(() -> pane.setValue(JOptionPane.OK_OPTION));
					edt(() -> { }); // lets the code after the dialog run
					// String.valueOf, so a message that is not a String compares too.
					return String.valueOf(pane.getMessage());
				}
			pause();
		}
		fail("no error shown");
		return null;
	}

	static void choose(File file) {
		// 100 pauses of 100 ms: the chooser gets ten seconds to show.
		for (int i = 0; i < 100; i++) {
			for (Window each : Window.getWindows())
				if (each instanceof JDialog && each.isShowing() && !find((JDialog) each, JFileChooser.class).isEmpty()) {
					JFileChooser chooser = find((JDialog) each, JFileChooser.class).get(0);
					edt(() -> {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					});
					return;
				}
			pause();
		}
		fail("no file chooser shown");
	}

	private static void pause() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
