# Methods of PerformanceSet.

setMethod("[", "PerformanceSet", function(x, i, j, ..., drop = TRUE) {
	new("PerformanceSet", intensities = x@intensities[i], concentrations = x@concentrations[i],
		filenames = x@filenames[i])
})

# Least squares fit of one of curveModels, by Nelder-Mead, restarted once from its result.
setMethod("fitModel", "PerformanceSet", function(object, method, useLog) {
	curve <- curveModels[[method]]
	if (is.null(curve))
		stop("unknown method ", method)
	x <- toScale(object@concentrations, useLog)
	y <- toScale(object@intensities, useLog)
	start <- curve$start(x, y)
	free <- if (is.null(curve$free)) length(start) else curve$free
	fixed <- start[-seq_len(free)]
	rss <- function(p) sum((y - curve$f(x, c(p, fixed)))^2)
	p <- start[seq_len(free)]
	for (run in 1:2) {
		fit <- optim(p, rss, control = list(parscale = pmax(abs(p), 0.1), maxit = 5000))
		p <- fit$par
	}
	if (!is.finite(fit$value))
		stop("the ", method, " fit failed")
	new("Model", method = method, parameters = c(p, fixed), useLog = useLog)
})

# Repeated 5-fold cross-validation: each calibrator spot's concentration is estimated from a
# curve fitted without it, once per repetition. A fit that fails leaves its spots out.
setMethod("crossValidation", "PerformanceSet", function(object, reps, method, useLog) {
	n <- length(object@intensities)
	rows <- lapply(seq_len(reps), function(r) {
		fold <- sample(rep_len(1:5, n))
		lapply(1:5, function(k) tryCatch({
			test <- fold == k
			model <- fitModel(object[!test], method, useLog)
			data.frame(known = object@concentrations[test],
				estimated = estimateConcentration(model, object@intensities[test]))
		}, error = function(e) {
			message("cross-validation fit failed: ", conditionMessage(e))
			NULL
		}))
	})
	do.call(rbind, as.list(unlist(rows, recursive = FALSE)))
})
