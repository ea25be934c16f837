# Methods of Model.

setMethod("predictIntensity", "Model", function(model, concentration) {
	curve <- curveModels[[model@method]]
	fromScale(curve$f(toScale(concentration, model@useLog), model@parameters), model@useLog)
})

# Inverts the curve; an intensity outside its range gives NA.
setMethod("estimateConcentration", "Model", function(model, intensity) {
	curve <- curveModels[[model@method]]
	x <- suppressWarnings(curve$inverse(toScale(intensity, model@useLog), model@parameters))
	x <- fromScale(x, model@useLog)
	x[!is.finite(x) | x < 0] <- NA
	x
})
