/*
 * Runs the measurement analysis in R for one antibody. It loads the measurement and calibrator
 * sets, optionally normalizes them, prepares a detection-limit matrix and calls
 * measurementAnalysis, whose text result is split into detection-limit entries. Every step leaves
 * its result in an R global that the next step's R code reads, so the order of calls inside
 * startAnalysis matters. showResultFrame then opens a window over the plot and tables that the R
 * code writes.
 */
package de.melnevel.mga.util;

import de.melnevel.mga.dialogs.MessageDialog;
import de.melnevel.mga.ui.MeasurementResultFrame;
import de.melnevel.mga.ui.Normalization;
import de.melnevel.mga.ui.ParameterPanel;

import java.util.List;

import javax.swing.JFrame;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.Rengine;

public class MeasurementAnalysis extends AbstractAnalysis {


	public MeasurementAnalysis(Rengine re, ParameterPanel parameterPanel, int selectedAntibodyIndex, String antiBody,String method,boolean timeSeries,Normalization normalization) {
		super(re, parameterPanel, selectedAntibodyIndex,antiBody,method,timeSeries,normalization);
	}

	@Override
	public void showResultFrame() {
		// File.length() returns 0 for a missing file, so these lines print 0 when R wrote nothing.
		System.out.println("checking " + plot + " " + plot.length());
		System.out.println("checking " + table + " " + table.length());
		// Both plot and table must be non-empty; tableMean and the detection-limit list are passed
		// on without a check.
		if(plot.length() > 0 && table.length() >0){
			MeasurementResultFrame resultDialog = new MeasurementResultFrame(plot, table,tableMean,detectionLimitResultList,sumOfResiduals);
			if(timeSeries){
				resultDialog.setTimeSeries(timePlot);
				resultDialog.setTimeSeriesPlotAll(timePlot_All);
			}
			resultDialog.init();
			resultDialog.setLocation(parameterPanel.getX(), 0);
			resultDialog.setVisible(true);
		}else{
			MessageDialog.showError(new JFrame(), "No result available !");
		}
	}

	@Override
	public String startAnalysis(){
		//parse measurement set of choosen antibody name
		String toParse = "calibratorMeasurementSets@measurement_set[[indexAntibody]]@data";
		// The R text reads indexAntibody, which assignRValues sets before this runs.
		long parse2 = re.rniParse(toParse, 1);
		long eval2 = re.rniEval(parse2, 0);
		re.rniAssign("measurementSpots",eval2 , 0);
		//parse calibrator measurement set
		long parse3 = re.rniParse("calibratorMeasurementSets@calibrator_set[[indexAntibody]]", 1);
		long eval3 = re.rniEval(parse3, 0);
		re.rniAssign("calibrationSpots",eval3 , 0);
		
        long parse = re.rniParse("buildCalculationSet(calibrationSpots,TRUE)", 1);
		long eval = re.rniEval(parse, 0);
		re.rniAssign("calculationSetCalibrator",eval , 0);
		//NormalizationData
		if(normalization == Normalization.REGRESSION){
			setRValuesForNormalization();
		}else if(normalization == Normalization.FACTOR){
			setRValuesByFactor();
		}
		//Detection_limit
		if(parameterPanel.isAnalysisSeparately()){
			// This gives one column per distinct file name, e.g. files a, a, b give a 3x2 matrix.
			// It must follow normalization because it reads the possibly replaced
			// calculationSetCalibrator.
			long parse01 = re.rniParse("matrix(nrow=3,ncol=length(unique(calculationSetCalibrator@filenames)))", 1);
			long eval01 = re.rniEval(parse01, 0);
			re.rniAssign("detection_limit",eval01 , 0);
		}else{
			long parse01 = re.rniParse("matrix(nrow=3,ncol=1)", 1);
			long eval01 = re.rniEval(parse01, 0);
			re.rniAssign("detection_limit",eval01 , 0);
		}
		
		String analysisCall = "measurementAnalysis(calculationSetCalibrator, measurementSpots, method, repetitions_bootstrap, useWeights, useLog, analyse_arrays_separately, detection_limit)";
		long parse4 = re.rniParse(analysisCall, 1);
		long eval4 = re.rniEval(parse4, 0);
		re.rniAssign("resultMeasurement",eval4,0);
		
		REXP eval5 = re.eval("resultMeasurement");
		if(eval5 != null){
			// The first character is dropped and the rest split on '|', e.g. "x1|2|3" becomes
			// ["1","2","3"].
			String result = re.rniGetString(eval4);
			result = result.substring(1);
			detectionLimitResultList = result.split("\\|");
		}else{
			return re.rniGetString(eval4);
		}
		return ""; 
	}

	private void setRValuesByFactor() {
		List<Integer> factors = normalization.factors();
		String fact = factors.toString();
		// List.toString gives "[2, 3, 5]"; cutting the brackets leaves "2, 3, 5", so the call
		// becomes c(2, 3, 5). An empty list yields c().
		fact = fact.substring(1,fact.length()-1);
		System.out.println("Factor:"+fact);
		String normalizationCall = "arrayNormalizationByFactor(calculationSetCalibrator, measurementSpots,c(" + fact+ "))";
		long parse5 = re.rniParse(normalizationCall, 1);
		long eval5 = re.rniEval(parse5, 0);
		re.rniAssign("normalizedData", eval5, 0);
		long parse6 = re.rniParse("normalizedData[[1]]", 1);
		long eval6 = re.rniEval(parse6, 0);
		re.rniAssign("calculationSetCalibrator", eval6, 0);
		long parse7 = re.rniParse("normalizedData[[2]]", 1);
		long eval7 = re.rniEval(parse7, 0);
		re.rniAssign("measurementSpots", eval7, 0);

	}

	private void setRValuesForNormalization() {
		String normalizationCall = "arrayNormalization(calculationSetCalibrator, measurementSpots)";
		long parse5 = re.rniParse(normalizationCall, 1);
		long eval5 = re.rniEval(parse5, 0);
		re.rniAssign("normalizedData", eval5, 0);
		long parse6 = re.rniParse("normalizedData[[1]]", 1);
		long eval6 = re.rniEval(parse6, 0);
		re.rniAssign("calculationSetCalibrator", eval6, 0);
		long parse7 = re.rniParse("normalizedData[[2]]", 1);
		long eval7 = re.rniEval(parse7, 0);
		re.rniAssign("measurementSpots", eval7, 0);
	
	}

	@Override
	protected void assignRValues() {
		re.assign("indexAntibody",new int[]{this.selectedAntibodyIndex+1});
		re.assign("output_plot",FileDataReader.fileToString(plot));
		re.assign("output_table",FileDataReader.fileToString(table));
		re.assign("output_table_mean",FileDataReader.fileToString(tableMean));
		/* ----------Parameters----------*/
		re.assign("analyse_arrays_separately", new boolean[]{(parameterPanel.isAnalysisSeparately())});
		re.assign("remove_spots_below_detection_limit", new boolean[]{(parameterPanel.isDetectionLimit())});
		// Time-series output paths are set only by the long constructor, so they are sent only
		// when timeSeries is set.
		if(timeSeries){
			re.assign("output_plot_timeseries",FileDataReader.fileToString(timePlot));
			re.assign("output_plot_timeseries_all",FileDataReader.fileToString(timePlot_All));
		}
		// new int[1] and new boolean[1] send 0 and FALSE; bootstrap repetitions are fixed at 1000.
		re.assign("number_replicates",  new int[1]);
		re.assign("method", method);
		re.assign("useLog", new boolean[]{(parameterPanel.isLog())});
		re.assign("useWeights", new boolean[1]);
		re.assign("timeseries", new boolean[]{(timeSeries)});
		re.assign("repetitions_bootstrap",  new int[]{1000});
		re.assign("antibody_name", selectedAntibody);
		re.assign("useBootstrap", new boolean[]{parameterPanel.isBootStrap()});
	}
}
