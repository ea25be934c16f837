/*
 * Tests reading the input files. It checks the antibody combinations listed after Next, and the
 * errors for a missing description and for an image file in an unreadable format. It also checks
 * which spots readInDataAndPreprocess keeps under the marked, flagged and background options.
 */
package de.melnevel.mga.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.Test;
import org.rosuda.JRI.Rengine;

public class ReadingTest {

	/**
	 * The path is relative, so the tests must run from the project root.
	 */
	static final File EXAMPLE = new File("example/slidedescription.txt");

	@Test
	public void nextOnTheExampleListsTheAntibodyCombinations() {
		AnalysisFrame frame = Gui.analysisFrame("Accuracy Analysis", EXAMPLE, false);
		ListModel<?> list = Gui.find(frame, JList.class).get(0).getModel();
		assertEquals(3, list.getSize());
		assertArrayEquals(new Object[] { "IL6_cocktail", "IL8_cocktail", "TNFa_cocktail" },
				new Object[] { list.getElementAt(0), list.getElementAt(1), list.getElementAt(2) });
	}

	@Test
	public void nextWithoutAFileOrWithAnImageFileOfAnotherFormatShowsAnError() throws IOException {
		QuantProFrame frame = Gui.newMainFrame();
		Gui.later(() -> Gui.button(frame, "Next", 0).doClick());
		assertEquals("Please select a slidedescription file", Gui.errorMessage());

		File dir = Files.createTempDirectory("reading").toFile();
		// The description names a single calibrator image, other.txt. That file has only Block,
		// Name and Intensity columns, so reading it must fail.
		write(new File(dir, "description.txt"), "Filename\tPurpose\tBlock\tIncubation\tConcentration\tDilution\tDetection_Antibody\tChannel\n"
				+ "other.txt\tcalibrator\t1\tcalibrator\t1\t1\tcocktail\t635\n");
		write(new File(dir, "other.txt"), "Block\tName\tIntensity\n1\tIL6\t100\n");
		Gui.later(() -> Gui.button(frame, "Browse...", 0).doClick());
		Gui.choose(new File(dir, "description.txt"));
		Gui.later(() -> Gui.button(frame, "Next", 0).doClick());
		assertEquals("The image file is wrong... please correct this !", Gui.errorMessage());
	}

	@Test
	public void flaggedSpotsAreDroppedAndBackgroundSubtractedOnlyWhenAsked() {
		Rengine re = Gui.example();
		// Returns the row counts of every calibrator set, then of every measurement set, then 1 if
		// Intensity equals Foreground minus Background times the background flag (TRUE acts as 1,
		// FALSE as 0).
		String counts = "{ s <- readInDataAndPreprocess(); c(sapply(s@calibrator_set, function(x) nrow(x@data)), "
				+ "sapply(s@measurement_set, function(x) nrow(x@data)), "
				+ "all(s@calibrator_set[[1]]@data$Intensity == s@calibrator_set[[1]]@data$Foreground - "
				+ "substract_background * s@calibrator_set[[1]]@data$Background)) }";
		// With every option off there are three calibrator sets of 54 rows and three measurement
		// sets of 18 rows.
		assertArrayEquals(new double[] { 54, 54, 54, 18, 18, 18, 1 }, read(re, false, false, false, counts), 0);
		// Removing marked spots drops one row from the first calibrator set and one from the third
		// measurement set; removing flagged spots drops one from the second calibrator set.
		assertArrayEquals(new double[] { 53, 54, 54, 18, 18, 17, 1 }, read(re, true, false, true, counts), 0);
		assertArrayEquals(new double[] { 54, 53, 54, 18, 18, 18, 1 }, read(re, false, true, true, counts), 0);
	}

	/**
	 * The options are R globals in the shared engine, so each call sets all three before reading
	 * again.
	 */
	private static double[] read(Rengine re, boolean marked, boolean flagged, boolean background, String counts) {
		re.assign("removemarked", new boolean[] { marked });
		re.assign("removeflagged", new boolean[] { flagged });
		re.assign("substract_background", new boolean[] { background });
		return re.eval(counts).asDoubleArray();
	}

	static void write(File file, String text) throws IOException {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}
}
