/*
 * Runs a calibrator-only performance analysis in R for one antibody and shows the two PNG plots it
 * produces. Parameters go into R first; then the calibrator set is fetched, turned into a
 * calculation set and passed on. Results come back only as files.
 */
package de.melnevel.mga.util;

import de.melnevel.mga.dialogs.MessageDialog;
import de.melnevel.mga.ui.AccuracyResultFrame;
import de.melnevel.mga.ui.Normalization;
import de.melnevel.mga.ui.ParameterPanel;

import javax.swing.JFrame;

import org.rosuda.JRI.Rengine;

public class AccuracyAnalysis extends AbstractAnalysis{

	public AccuracyAnalysis(Rengine re, ParameterPanel parameterPanel, int selectedAntibodyIndex,String selectedAntibody,String method,Normalization normalization) {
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
		// The R result is discarded and an empty string is returned, so success is judged later by
		// whether the plot files are non-empty.
		re.eval("performanceAnalysis(calculationSetCalibrator,num_crossvalidation_rep,method, useLog, analyse_arrays_separately)");
		
		return "";
	}

	@Override
	public void showResultFrame() {
		// File.length() is 0 for a missing file, so both plots must exist and hold data.
		if(plot.length() > 0 && calibrator_plot.length() >0){
			AccuracyResultFrame resultDialog = new AccuracyResultFrame(plot,calibrator_plot);
			resultDialog.init();
			resultDialog.setLocation(parameterPanel.getX(), 0);
			resultDialog.setVisible(true);
		}else{
			MessageDialog.showError(new JFrame(), "No result available !");
		}
		
	}

	@Override
	protected void assignRValues() {
		// R lists are 1-based, so Java index 0 selects [[1]].
		re.assign("indexAntibody",new int[]{this.selectedAntibodyIndex+1});
		re.assign("output_plot",FileDataReader.fileToString(plot));
		re.assign("calibrator_plot",FileDataReader.fileToString(calibrator_plot));
	
		/* ----------Parameters----------*/
		re.assign("method", method);
		re.assign("useLog", new boolean[]{parameterPanel.isLog()});
		re.assign("analyse_arrays_separately", new boolean[]{(parameterPanel.isAnalysisSeparately())});
		System.out.println("Replicates:"+parameterPanel.getReplicates());
		// Integer.parseInt throws NumberFormatException if the replicates text is not a whole
		// number.
		re.assign("num_crossvalidation_rep", new int[]{Integer.parseInt(this.parameterPanel.getReplicates())});					
		
		
	}}
