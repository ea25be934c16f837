/*
 * Holds the R engine, panel settings and output file layout for one antibody's analysis, with a
 * detection limit and its concentration as numbers and a prepareToStartAnalysis step for
 * subclasses to define. Constructors only create the output directory and name the files; writing
 * them is left to the R code a subclass runs.
 */
package de.melnevel.mga.util;

import de.melnevel.mga.ui.Normalization;
import de.melnevel.mga.ui.ParameterPanel;

import java.io.File;

import org.rosuda.JRI.Rengine;

public abstract class AnalysisHelper {

	protected final Rengine re;
	protected final ParameterPanel parameterPanel;
	protected final int selectedAntibodyIndex;
	protected final String method;
	protected  String selectedAntibody;
	protected File tableMean,table,plot,calibrator_plot,outDir;
	protected boolean timeSeries=false;
	protected File timePlot,timePlot_All;
	/**
	 * Numeric results a subclass can store; they start at 0.0.
	 */
	protected double detectionLimitConc,sumOfResiduals,detectionLimit;
	protected Normalization normalization;
	
	public AnalysisHelper(Rengine re,ParameterPanel parameterPanel,int selectedAntibodyIndex,String antiBody,String method,boolean timeSeries,Normalization normalization){
		this.re = re;
		this.parameterPanel = parameterPanel;
		this.selectedAntibodyIndex = selectedAntibodyIndex;
		this.selectedAntibody = antiBody;
		this.method = method;
		this.timeSeries = timeSeries;
		this.normalization = normalization;
		
		/*Output Plots and Tables*/
		String outputDirectory = parameterPanel.getOutputDirectory();
		outDir = new File(outputDirectory);
		System.out.println("Direktory:"+outDir);
		outDir.mkdirs();
		// Names have no random part, so a repeat run with the same antibody and method reuses the
		// same paths, e.g. A_m_plot.pdf.
		plot = new File(outDir, selectedAntibody +"_"+method+"_plot.pdf");
		table = new File(outDir, selectedAntibody +"_"+method+"_table.csv");
		tableMean = new File(outDir, selectedAntibody+"_"+method+"_tableMean.csv");
		timePlot = new File(outDir, selectedAntibody+"_"+method+"_timeseries.pdf");
		timePlot_All = new File(outDir, selectedAntibody+"_"+method+"_Timeseries_All.pdf");
	}
	
	/**
	 * Sets only plot (..._PerformancePlot.png) and calibrator_plot; table, tableMean and the
	 * time-series files stay null and timeSeries stays false.
	 */
	public AnalysisHelper(Rengine re,ParameterPanel parameterPanel,int selectedAntibodyIndex,String antiBody,String method,Normalization normalization){
		this.re = re;
		this.parameterPanel = parameterPanel;
		this.selectedAntibodyIndex = selectedAntibodyIndex;
		this.selectedAntibody = antiBody;
		this.method = method;
		this.normalization = normalization;
		
		/*Output Plots and Tables*/
		String outputDirectory = parameterPanel.getOutputDirectory();
		outDir = new File(outputDirectory);
		outDir.mkdirs();
		plot = new File(outDir, selectedAntibody +"_"+method+"_PerformancePlot.png");
		calibrator_plot = new File(outDir, selectedAntibody +"_"+method+"_CalibratorPlot.png");
	}

	public abstract String prepareToStartAnalysis();
	public abstract void showResultFrame();
}
