/*
 * Tests the accuracy analysis, both through the windows and through the R functions behind it, on
 * the example slide description and Gui's shared engine. One test runs the analysis and checks the
 * result window and the two plot files. One checks in R that every fitting method turns
 * concentrations into intensities and back again. One checks the errors shown for a missing output
 * directory and for a fit that cannot be done.
 */
package de.melnevel.mga.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JSpinner;

import org.junit.Test;
import org.rosuda.JRI.Rengine;

public class AccuracyTest {

	@Test
	public void startAnalysisShowsTheAccuracyAndTheCalibratorPlot() throws IOException {
		File out = Files.createTempDirectory("accuracy").toFile();
		AnalysisFrame frame = Gui.analysisFrame("Accuracy Analysis", ReadingTest.EXAMPLE, false);
		Gui.prepare(frame, "4-parameter fit", out);
		Gui.click(Gui.button(frame, "YES", 0));
		Gui.click(Gui.button(frame, "YES", 1));
		Gui.edt(() -> Gui.find(frame, JSpinner.class).get(0).setValue(3));
		Gui.click(Gui.button(frame, "Start analysis", 0));
		assertTrue(Gui.window(AccuracyResultFrame.class).isShowing());
		assertTrue(new File(out, "IL6_cocktail_nls_4parameter_AccuracyPlot.png").length() > 0);
		assertTrue(new File(out, "IL6_cocktail_nls_4parameter_CalibratorPlot.png").length() > 0);
	}

	@Test
	public void everyMethodEstimatesTheConcentrationItPredicts() {
		Rengine re = Gui.example();
		re.eval("set <- buildCalculationSet(calibratorMeasurementSets@calibrator_set[[1]], TRUE)");
		// Each method is fitted twice, with the log flag FALSE and then TRUE, and 0.3, 3 and 30
		// must survive the round trip through predictIntensity and estimateConcentration.
		for (String method : new String[] { "lm", "nls_4parameter", "nls_3parameter", "2parameter_logistic",
				"michaelis_menten", "asymptotic_exponential" })
			for (String log : new String[] { "FALSE", "TRUE" }) {
				double[] x = re.eval("{ model <- fitModel(set, \"" + method + "\", " + log
						+ "); estimateConcentration(model, predictIntensity(model, c(0.3, 3, 30))) }").asDoubleArray();
				assertEquals(method, 0.3, x[0], 1e-6);
				assertEquals(method, 3, x[1], 1e-6);
				// 30 gets the looser tolerance because its absolute error grows with the value.
				assertEquals(method, 30, x[2], 1e-5);
			}
	}

	@Test
	public void noOutputDirectoryOrAFailingFitIsReported() throws IOException {
		AnalysisFrame frame = Gui.analysisFrame("Accuracy Analysis", ReadingTest.EXAMPLE, false);
		// invokeLater is used because the error dialog is modal, so doClick would not return until
		// it closed; errorMessage closes it.
		Gui.later(() -> Gui.button(frame, "Start analysis", 0).doClick());
		assertEquals("no output directory !", Gui.errorMessage());

		Gui.prepare(frame, "4-parameter fit", Files.createTempDirectory("accuracy").toFile());
		Gui.edt(() -> Gui.find(frame, JSpinner.class).get(0).setValue(3));
		// with only blanks no curve can be fitted
		Gui.engine().eval("calibratorMeasurementSets@calibrator_set[[1]]@data$Concentration <- 0");
		Gui.click(Gui.button(frame, "Start analysis", 0));
		assertEquals("No result available !", Gui.errorMessage());
		// After the failed fit the start button is enabled again, so the user can retry.
		assertTrue(Gui.button(frame, "Start analysis", 0).isEnabled());
	}
}
