/*
 * Base for analyses that run in an embedded R engine for one selected antibody. A constructor
 * builds the output files in the panel's output directory. start() then pushes parameters into R
 * through assignRValues() and runs startAnalysis(). showResultFrame() afterwards reads the files R
 * wrote. The engine, panel, index and method are shared with subclasses as protected fields.
 */
package de.melnevel.mga.util;

import de.melnevel.mga.ui.Normalization;
import de.melnevel.mga.ui.ParameterPanel;

import java.io.File;

import org.rosuda.JRI.Rengine;

public abstract class AbstractAnalysis {

	protected final Rengine re;
	protected final ParameterPanel parameterPanel;
	protected final int selectedAntibodyIndex;
	protected final String method;
	protected  String selectedAntibody;
	/**
	 * Which of these output files are set depends on the constructor used; the rest stay null.
	 */
	protected File tableMean,table,plot,calibrator_plot,outDir;
	protected boolean timeSeries=false;
	protected File timePlot,timePlot_All;
	protected String[] detectionLimitResultList;
	protected double sumOfResiduals;
	protected Normalization normalization;
	
	public AbstractAnalysis(Rengine re,ParameterPanel parameterPanel,int selectedAntibodyIndex,String antiBody,String method,boolean timeSeries,Normalization normalization){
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
		outDir.mkdirs();
		// Math.round(Math.random()*10000) adds a number from 0 to 10000 to the name, e.g. antibody
		// "A" and method "m" give A_m_plot_4821.pdf.
		plot = new File(outDir, selectedAntibody +"_"+method+"_plot_"+(int)Math.round(Math.random()*10000)+".pdf");
		table = new File(outDir, selectedAntibody +"_"+method+"_table.csv");
		tableMean = new File(outDir, selectedAntibody+"_"+method+"_tableMean.csv");
		timePlot = new File(outDir, selectedAntibody+"_"+method+"_timeseries.pdf");
		timePlot_All = new File(outDir, selectedAntibody+"_"+method+"_Timeseries_All.pdf");
		
	}
	
	/**
	 * This constructor leaves table, tableMean and the time-series files null and timeSeries
	 * false, and it names PNG outputs instead of PDFs.
	 */
	public AbstractAnalysis(Rengine re,ParameterPanel parameterPanel,int selectedAntibodyIndex,String antiBody,String method,Normalization normalization){
		this.re = re;
		this.parameterPanel = parameterPanel;
		this.selectedAntibodyIndex = selectedAntibodyIndex;
		this.selectedAntibody = antiBody;
		this.method = method;
		this.normalization =normalization;
		
		/*Output Plots and Tables*/
		String outputDirectory = parameterPanel.getOutputDirectory();
		outDir = new File(outputDirectory);
		outDir.mkdirs();
		plot = new File(outDir, selectedAntibody +"_"+method+"_AccuracyPlot.png");
		calibrator_plot = new File(outDir, selectedAntibody +"_"+method+"_CalibratorPlot.png");
	}

	protected abstract String startAnalysis();
	public abstract void showResultFrame();
	protected abstract void assignRValues();
	
	/**
	 * A null antibody returns a message without touching R; otherwise assignRValues must run
	 * first, since startAnalysis evaluates R code that reads the variables it sets.
	 */
	public String start(){
		if(selectedAntibody == null){
			return "No antibody selected !";
		}
		assignRValues();
		return startAnalysis();
	}

}
