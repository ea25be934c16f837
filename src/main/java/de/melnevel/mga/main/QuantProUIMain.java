/*
 * Starts the application by installing a skinned look and feel, then starting an embedded R engine
 * loaded with the analysis R code. It then builds the console and the main frame on the Swing
 * event thread. If R fails to load, main returns before any window exists. Otherwise a shutdown
 * hook ends R when the JVM exits.
 */
package de.melnevel.mga.main;

import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import de.melnevel.mga.dialogs.Console;
import de.melnevel.mga.ui.QuantProFrame;
import de.melnevel.mga.ui.TextConsole;
import de.melnevel.mga.util.FileDataReader;

import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.rosuda.JRI.Rengine;

public class QuantProUIMain {

	/**
	 * Main-start method of the QuantPro Reloaded program. All windows of the GUI
	 * are handled by the Event-Dispatcher.
	 */
	public static void main(final String[] args) {
		initLookAndFeel();
		final Rengine re = initREngine(args);
		if (re == null)
			return;
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				re.end();
			}
		});
		startConsole();
		startMainFrame(re);
	}

	private static void initLookAndFeel() {
		Skin theSkinToUse = null;
		try {
			theSkinToUse = SkinLookAndFeel
					.loadThemePack("lib/mmMagra-Xthemepack.zip");
		} catch (Exception e) {
			// ignore, try the class path next
		}
		// Falls back to loading the theme pack from the class path when the file relative to the
		// working directory could not be read.
		if (theSkinToUse == null) {
			final URL resource = QuantProUIMain.class.getClassLoader()
					.getResource("lib/mmMagra-Xthemepack.zip");
			try {
				theSkinToUse = SkinLookAndFeel.loadThemePack(resource);
			} catch (Exception e) {
				// ignore
			}
		}
		try {
			SkinLookAndFeel.setSkin(theSkinToUse);
			UIManager.setLookAndFeel(new SkinLookAndFeel());
		} catch (Exception e) {
			System.err.println("Oops!  Something went wrong! "
					+ e.getLocalizedMessage());
		}
	}

	private static void startConsole() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final Console console = new Console(true, 500, 300);
				// The x position is the screen width minus the console width, which puts it in the
				// top-right corner.
				console.setLocation(
						Toolkit.getDefaultToolkit().getScreenSize().width - console.getWidth(),
						0);
				// The Console constructor already shows the window, so it is hidden again right
				// after being placed.
				console.setVisible(false);
			}
		});
	}

	private static void startMainFrame(final Rengine re) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new QuantProFrame(re).setVisible(true);
			}
		});
	}

	private static Rengine initREngine(String[] args) {
		// The false flag keeps JRI from starting its own R read-eval loop. R's console callbacks
		// go to a TextConsole.
		final Rengine re = new Rengine(args, false, new TextConsole());
		System.out.println("Rengine created, waiting for R");
		if (!re.waitForR()) {
			System.out.println("Cannot load R");
			return null;
		}

		re.eval("options(\"encoding\"=\"latin1\")");
		// A C numeric locale makes R use a dot as the decimal separator.
		re.eval("Sys.setlocale(\"LC_NUMERIC\",\"C\")");
		re.eval("library(lattice)");
		re.eval("library(Hmisc)");
		re.eval("library(MASS)");
		re.eval("library(RColorBrewer)");
		// Setting R's working directory to the JVM's lets the relative r_files paths below
		// resolve.
		re.eval("setwd(\"" + FileDataReader.fileToString(new File(".")) + "\")");
		re.eval("source(\"r_files/AllClasses.R\")");

		re.eval("source(\"r_files/functions.R\")");

		// Classes and generics are loaded before the method files, since S4 methods need both to
		// exist when they are defined.
		re.eval("source(\"r_files/AllGenerics.R\")");
		// Methods for S4-classes in extra files.
		re.eval("source(\"r_files/Methods-ProteinArraySet.R\")");
		re.eval("source(\"r_files/Methods-ProteinArraySubSet.R\")");
		re.eval("source(\"r_files/Methods-PerformanceSet.R\")");
		re.eval("source(\"r_files/Methods-Model.R\")");
		return re;
	}

}
