# S4 classes of the analysis.

# The spots of one antibody combination: one row per spot with the columns of the slide
# description and Name, Flags, Foreground, Background and Intensity.
setClass("ProteinArraySubSet", representation(data = "data.frame"))

# The spots read from one slide description, one ProteinArraySubSet per antibody combination,
# in the same order in both lists.
setClass("ProteinArraySet", representation(calibrator_set = "list", measurement_set = "list"))

# The calibrator spots that a calibration curve is fitted on; filenames is a factor whose levels
# are the image files in slide description order.
setClass("PerformanceSet", representation(intensities = "numeric", concentrations = "numeric",
	filenames = "factor"))

# A fitted calibration curve: the method (a name of curveModels) and its parameters, fitted on
# log(value + 1) when useLog.
setClass("Model", representation(method = "character", parameters = "numeric", useLog = "logical"))
