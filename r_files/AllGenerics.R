# Generics of the analysis classes.

setGeneric("antibodyNames", function(object) standardGeneric("antibodyNames"))

setGeneric("preprocess", function(object, removemarked, removeflagged, substract_background)
	standardGeneric("preprocess"))

setGeneric("fitModel", function(object, method, useLog) standardGeneric("fitModel"))

setGeneric("crossValidation", function(object, reps, method, useLog) standardGeneric("crossValidation"))

setGeneric("predictIntensity", function(model, concentration) standardGeneric("predictIntensity"))

setGeneric("estimateConcentration", function(model, intensity) standardGeneric("estimateConcentration"))
