/*
 * Evaluates model performance for one antibody in R using only its calibrator spots, then shows
 * the accuracy and calibrator PNGs in a PerformanceResultFrame. assignRValues supplies the index,
 * output paths and parameters that the R code in startAnalysis reads.
 */
package de.melnevel.mga.util;

import de.melnevel.mga.dialogs.MessageDialog;
import de.melnevel.mga.ui.Normalization;
import de.melnevel.mga.ui.ParameterPanel;
import de.melnevel.mga.ui.PerformanceResultFrame;

import javax.swing.JFrame;

import org.rosuda.JRI.Rengine;

public class PerformanceAnalysis extends AbstractAnalysis{

	public PerformanceAnalysis(Rengine re, ParameterPanel parameterPanel, int selectedAntibodyIndex,String selectedAntibody,String method,Normalization normalization) {
		super(re, parameterPanel, selectedAntibodyIndex,selectedAntibody,method,normalization);
	}

	@Override
	public String startAnalysis() {
		long parse2 = re.rniParse("calibratorMeasurementSets@calibrator_set[[indexAntibody]]", 1);
		long eval2 = re.rniEval(parse2, 0);
		re.rniAssign("calibrationSpots",eval2 , 0);
		
		long parse = re.rniParse("buildCalculationSet(calibrationSpots,TRUE)", 1);
		long eval = re.rniEval(parse, 0);
		re.rniAssign("calculationSetCalibrator",eval , 0);
		// Results reach Java only as files, so the method returns an empty string and success
		// shows only in showResultFrame.
		re.eval("performanceAnalysis(calculationSetCalibrator,num_crossvalidation_rep,method, useLog, analyse_arrays_separately)");
		
		return "";
	}

	@Override
	public void showResultFrame() {
		// Both PNGs must exist with data; otherwise an error dialog replaces the frame.
		if(plot.length() > 0 && calibrator_plot.length() >0){
			PerformanceResultFrame resultDialog = new PerformanceResultFrame(plot,calibrator_plot);
			resultDialog.init();
			resultDialog.setLocation(parameterPanel.getX(), 0);
			resultDialog.setVisible(true);
		}else{
			MessageDialog.showError(new JFrame(), "No result available !");
		}
		
	}

	@Override
	protected void assignRValues() {
		// Adds 1 because R indexing starts at 1.
		re.assign("indexAntibody",new int[]{this.selectedAntibodyIndex+1});
		re.assign("output_plot",FileDataReader.fileToString(plot));
		re.assign("calibrator_plot",FileDataReader.fileToString(calibrator_plot));
	
		/* ----------Parameters----------*/
		re.assign("method", method);
		re.assign("useLog", new boolean[]{parameterPanel.isLog()});
		re.assign("analyse_arrays_separately", new boolean[]{(parameterPanel.isAnalysisSeparately())});
		System.out.println("Replicates:"+parameterPanel.getReplicates());
		// The replicates text must parse as an integer, or NumberFormatException ends the analysis
		// before startAnalysis runs.
		re.assign("num_crossvalidation_rep", new int[]{Integer.parseInt(this.parameterPanel.getReplicates())});					
		
		
	}

	
}
