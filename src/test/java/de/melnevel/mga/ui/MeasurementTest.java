/*
 * Tests the measurement analysis. The start helper opens the analysis window for a slide
 * description, picks the first antibody combination, the 4-parameter fit and an output directory,
 * and then waits for the result window. The tests check the result tabs, table sizes and written
 * files. They also check normalization by factors and by regression, and how R's
 * measurementAnalysis handles detection limits and dilution. A final test checks the error shown
 * when no method was chosen.
 */
package de.melnevel.mga.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.melnevel.mga.util.FileDataReader;
import de.melnevel.mga.util.MeasurementAnalysis;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;
import org.rosuda.JRI.Rengine;

public class MeasurementTest {

	@Test
	public void startAnalysisShowsThePlotTheDetectionLimitsAndBothTables() throws IOException {
		File out = Files.createTempDirectory("measurement").toFile();
		MeasurementResultFrame result = start(ReadingTest.EXAMPLE, false, out);
		assertEquals(2, Gui.find(result, JTabbedPane.class).get(0).getTabCount());
		// Analysis: the median table, a row per incubation; Summary: a row per spot
		assertEquals(3, Gui.find(result, JTable.class).get(0).getRowCount());
		assertEquals(18, Gui.find(result, JTable.class).get(1).getRowCount());
		// Exactly one plot PDF is written, and its name ends in a number.
		assertEquals(1, out.list((dir, name) -> name.matches("IL6_cocktail_nls_4parameter_plot_\\d+\\.pdf")).length);
	}

	@Test
	public void timeSeriesAddsTheTimeTab() throws IOException {
		File out = Files.createTempDirectory("measurement").toFile();
		MeasurementResultFrame result = start(new File("example/slidedescription_timeseries.txt"), true, out);
		// With a time series a third tab, at index 2, is added after the two default tabs.
		assertEquals("Time", Gui.find(result, JTabbedPane.class).get(0).getTitleAt(2));
		assertTrue(new File(out, "IL6_cocktail_nls_4parameter_Timeseries_All.pdf").length() > 0);
		// the medians read forward in time for each incubation, so the plot's lines run forward too
		List<String> means = Files.readAllLines(new File(out, "IL6_cocktail_nls_4parameter_tableMean.csv").toPath());
		assertEquals("Incubation,Time,Median,MAD", means.get(0));
		// The regex removes the last two fields, Median and MAD; for example "culture1,0,12.3,1.1"
		// becomes "culture1,0", which leaves only incubation and time to compare in order.
		assertEquals(Arrays.asList("culture1,0", "culture1,6", "culture1,12", "culture2,0", "culture2,6", "culture2,12"),
				means.stream().skip(1).map(line -> line.replaceAll("(,[^,]*){2}$", "")).collect(Collectors.toList()));
	}

	@Test
	public void normalizationBringsTheArraysTogether() throws IOException {
		AnalysisFrame frame = Gui.analysisFrame("Meassurement Analysis", ReadingTest.EXAMPLE, false);
		Gui.prepare(frame, "4-parameter fit", Files.createTempDirectory("measurement").toFile());
		ParameterPanel panel = Gui.find(frame, ParameterPanel.class).get(0);
		Rengine re = Gui.engine();
		String raw = "calibratorMeasurementSets@measurement_set[[1]]@data";

		// FACTOR normalization with the factors 1 and 2.
		Normalization.FACTOR.setFactors(Arrays.asList(1, 2));
		new MeasurementAnalysis(re, panel, 0, "IL6_cocktail", "nls_4parameter", false, Normalization.FACTOR).start();
		// Indexing c(1, 2) by each spot's Filename gives every raw intensity its array's factor,
		// which must match the normalized intensities.
		assertArrayEquals(re.eval("c(1, 2)[" + raw + "$Filename] * " + raw + "$Intensity").asDoubleArray(),
				re.eval("measurementSpots$Intensity").asDoubleArray(), 1e-9);

		new MeasurementAnalysis(re, panel, 0, "IL6_cocktail", "nls_4parameter", false, Normalization.REGRESSION).start();
		// the regression between the arrays' calibrator means is now the identity
		double[] coefficients = re.eval("{ s <- calculationSetCalibrator; m <- tapply(s@intensities, list(s@concentrations, s@filenames), mean); "
				+ "coef(lm(m[, 1] ~ m[, 2])) }").asDoubleArray();
		// After regression normalization, the fit of one array's calibrator means on the other's
		// has intercept 0 and slope 1.
		assertArrayEquals(new double[] { 0, 1 }, coefficients, 1e-6);
	}

	@Test
	public void detectionLimitAndDilutionRuleTheConcentrationsAndTheLimitsComeBackAsJavaReadsThem() {
		Rengine re = Gui.example();
		// The R block uses three copies of the first measurement spot: the second copy gets
		// dilution 20 and the third gets intensity 100. It then returns the limits string together
		// with the table's temporary path.
		String[] result = re.eval("{ set <- buildCalculationSet(calibratorMeasurementSets@calibrator_set[[1]], TRUE); "
				+ "spots <- calibratorMeasurementSets@measurement_set[[1]]@data[c(1, 1, 1), ]; "
				+ "spots$Dilution[2] <- 20; spots$Intensity[3] <- 100; "
				+ "output_plot <- tempfile(); output_table <- tempfile(); output_table_mean <- tempfile(); "
				+ "timeseries <- FALSE; useBootstrap <- FALSE; antibody_name <- 'IL6'; remove_spots_below_detection_limit <- TRUE; "
				+ "r <- measurementAnalysis(set, spots, 'michaelis_menten', 10, FALSE, FALSE, TRUE, matrix(nrow = 3, ncol = 2)); "
				+ "c(r, output_table) }").asStringArray();
		// The first character is dropped before splitting on "|". That gives six fields, three per
		// array: the file name and two numbers.
		String[] limits = result[0].substring(1).split("\\|");
		assertEquals(6, limits.length);
		assertEquals("array1.gpr", limits[0]);
		assertEquals("array2.gpr", limits[3]);
		// The first limit lies above 100, so the spot with intensity 100 falls below it.
		assertTrue(Float.parseFloat(limits[1]) > 100 && Float.parseFloat(limits[2]) > 0);
		String[][] table = FileDataReader.readTableData(new File(result[1]));
		assertEquals(4, Double.parseDouble(table[0][3]), 1);
		// The copy with dilution 20 reads exactly twice the first row's concentration.
		assertEquals(2 * Double.parseDouble(table[0][3]), Double.parseDouble(table[1][3]), 1e-3);
		// The spot below the detection limit is removed, and NA is reported in its place.
		assertEquals("NA", table[2][3]);
	}

	@Test
	public void withoutAMethodNoResultIsAvailable() throws IOException {
		AnalysisFrame frame = Gui.analysisFrame("Meassurement Analysis", ReadingTest.EXAMPLE, false);
		// A null method clicks no fit button, so the analysis has nothing to fit.
		Gui.prepare(frame, null, Files.createTempDirectory("measurement").toFile());
		Gui.click(Gui.button(frame, "Start analysis", 0));
		assertEquals("No result available !", Gui.errorMessage());
	}

	private static MeasurementResultFrame start(File description, boolean timeseries, File out) {
		AnalysisFrame frame = Gui.analysisFrame("Meassurement Analysis", description, timeseries);
		Gui.prepare(frame, "4-parameter fit", out);
		Gui.click(Gui.button(frame, "Start analysis", 0));
		return Gui.window(MeasurementResultFrame.class);
	}
}
