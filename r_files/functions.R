# Functions that the Java side calls, and their helpers.

# ---------- reading ----------

# The image file format: key=value lines, # starts a comment.
readProperties <- function(file) {
	p <- read.table(file, sep = "=", comment.char = "#", strip.white = TRUE,
		col.names = c("key", "value"), stringsAsFactors = FALSE)
	setNames(as.numeric(p$value), p$key)
}

# The spots of one image file, joined with its rows of the slide description by Block.
readImageFile <- function(file, rows, props) {
	image <- read.delim(file, skip = props[["header_lines"]], check.names = FALSE,
		stringsAsFactors = FALSE)
	spots <- data.frame(Block = image[[props[["block"]]]], Name = image[[props[["name"]]]],
		Flags = as.numeric(image[[props[["flags"]]]]), Row = seq_len(nrow(image)))
	spots <- merge(rows, spots, by = "Block", sort = FALSE)
	spots$Foreground <- spots$Background <- NA
	for (channel in unique(spots$Channel)) {
		s <- spots$Channel == channel
		column <- function(kind) as.numeric(image[[props[[paste0(kind, "_", channel)]]]][spots$Row[s]])
		spots$Foreground[s] <- column("foreground")
		spots$Background[s] <- column("background")
	}
	if (nrow(spots) == 0 || all(is.na(spots$Foreground)))
		stop("no spot of ", file, " fits the slide description and the format")
	spots$Row <- NULL
	spots
}

# Reads the slide description and every image file that it names (globals set by Java:
# slidedescription_file, propertiesFile, removemarked, removeflagged, substract_background,
# timeseries, verbose). Returns a ProteinArraySet, or NULL when the data cannot be read.
readInDataAndPreprocess <- function() {
	tryCatch({
		description <- read.delim(slidedescription_file, stringsAsFactors = FALSE)
		if (timeseries && is.null(description$Time))
			stop("the slide description has no Time column")
		if (!timeseries)
			description$Time <- NULL
		props <- readProperties(propertiesFile)
		files <- unique(description$Filename)
		spots <- do.call(rbind, lapply(files, function(f) {
			if (verbose)
				message("reading ", f)
			readImageFile(file.path(dirname(slidedescription_file), f),
				description[description$Filename == f, ], props)
		}))
		spots$Filename <- factor(spots$Filename, levels = files)
		spots$Combination <- paste(spots$Name, spots$Detection_Antibody, sep = "_")
		combinations <- unique(spots$Combination)
		subsets <- function(purpose) {
			sets <- lapply(combinations, function(combination) {
				preprocess(new("ProteinArraySubSet",
						data = spots[spots$Combination == combination & spots$Purpose == purpose, ]),
					removemarked, removeflagged, substract_background)
			})
			setNames(sets, combinations)
		}
		set <- new("ProteinArraySet", calibrator_set = subsets("calibrator"),
			measurement_set = subsets("measurement"))
		if (verbose)
			message(nrow(spots), " spots read, ", length(combinations), " antibody combinations")
		set
	}, error = function(e) {
		message("reading the data failed: ", conditionMessage(e))
		NULL
	})
}

# The antibody combinations of calibratorMeasurementSets; an R error when no data were read.
readAntibodyNames <- function() {
	if (!is(calibratorMeasurementSets, "ProteinArraySet"))
		stop("no data read")
	antibodyNames(calibratorMeasurementSets)
}

# The calibrator spots of one combination as a PerformanceSet; blanks (concentration 0) are left
# out unless keepBlanks.
buildCalculationSet <- function(spots, keepBlanks) {
	d <- spots@data
	d <- d[!is.na(d$Intensity) & (keepBlanks | d$Concentration > 0), ]
	new("PerformanceSet", intensities = d$Intensity, concentrations = d$Concentration,
		filenames = d$Filename)
}

# ---------- calibration curves ----------

# The scale that curves are fitted on: log(value + 1) when useLog.
toScale <- function(x, useLog) if (useLog) log1p(pmax(x, 0)) else x
fromScale <- function(x, useLog) if (useLog) expm1(x) else x

# Each method: the curve f(x, p) of intensity against concentration, its inverse, and starting
# parameters from the data; slopes and midpoints are kept positive through exp. 2parameter_logistic
# fits only its first two parameters; bottom and top stay at the lowest and highest intensity.
curveModels <- list(
	lm = list(
		f = function(x, p) p[1] + p[2] * x,
		inverse = function(y, p) (y - p[1]) / p[2],
		start = function(x, y) unname(coef(lm(y ~ x)))),
	nls_4parameter = list(
		f = function(x, p) p[4] + (p[1] - p[4]) / (1 + (x / exp(p[3]))^exp(p[2])),
		inverse = function(y, p) exp(p[3]) * ((p[1] - p[4]) / (y - p[4]) - 1)^exp(-p[2]),
		start = function(x, y) c(min(y), 0, log(median(x[x > 0])), max(y))),
	nls_3parameter = list(
		f = function(x, p) p[3] / (1 + (exp(p[2]) / x)^exp(p[1])),
		inverse = function(y, p) exp(p[2]) / (p[3] / y - 1)^exp(-p[1]),
		start = function(x, y) c(0, log(median(x[x > 0])), max(y))),
	"2parameter_logistic" = list(
		f = function(x, p) p[3] + (p[4] - p[3]) / (1 + (exp(p[2]) / x)^exp(p[1])),
		inverse = function(y, p) exp(p[2]) / ((p[4] - p[3]) / (y - p[3]) - 1)^exp(-p[1]),
		start = function(x, y) c(0, log(median(x[x > 0])), min(y), max(y)),
		free = 2),
	michaelis_menten = list(
		f = function(x, p) p[1] * x / (exp(p[2]) + x),
		inverse = function(y, p) exp(p[2]) * y / (p[1] - y),
		start = function(x, y) c(max(y), log(median(x[x > 0])))),
	asymptotic_exponential = list(
		f = function(x, p) p[1] + (p[2] - p[1]) * exp(-exp(p[3]) * x),
		inverse = function(y, p) -log((y - p[1]) / (p[2] - p[1])) / exp(p[3]),
		start = function(x, y) c(max(y), min(y), -log(median(x[x > 0])))))

# One group of calibrator spots per image file when separately, else one for all.
arrayGroups <- function(set, separately) {
	if (separately)
		split(seq_along(set@filenames), set@filenames, drop = TRUE)
	else
		list(all = seq_along(set@filenames))
}

# Calibrators against concentration on the fitting scale, with one fitted curve per group.
plotCalibrators <- function(set, models, useLog, main) {
	x <- toScale(set@concentrations, useLog)
	y <- toScale(set@intensities, useLog)
	colours <- brewer.pal(max(3, length(models)), "Set1")
	group <- if (length(models) > 1) as.integer(droplevels(set@filenames)) else 1
	label <- if (useLog) "log(%s + 1)" else "%s"
	plot(x, y, col = colours[group], main = main, xlab = sprintf(label, "concentration [ng/ml]"),
		ylab = sprintf(label, "intensity"))
	grid <- seq(min(x), max(x), length.out = 200)
	for (k in seq_along(models))
		lines(grid, toScale(predictIntensity(models[[k]], fromScale(grid, useLog)), useLog),
			col = colours[k])
	if (length(models) > 1)
		legend("topleft", names(models), col = colours, lty = 1, bty = "n")
	grid
}

# Ends any open device and removes the files that a failed analysis left.
failed <- function(what, e, files) {
	graphics.off()
	unlink(files)
	message(what, " failed: ", conditionMessage(e))
	paste0("|", what, " failed: ", conditionMessage(e))
}

# ---------- accuracy ----------

# Writes output_plot, the concentrations estimated by cross-validation against the known ones (one
# panel per array when separately), and calibrator_plot, the calibrators with the fitted curve(s).
performanceAnalysis <- function(set, reps, method, useLog, separately) {
	tryCatch({
		groups <- arrayGroups(set, separately)
		models <- lapply(groups, function(i) fitModel(set[i], method, useLog))
		cv <- do.call(rbind, lapply(names(groups), function(g) {
			r <- crossValidation(set[groups[[g]]], reps, method, useLog)
			if (!is.null(r))
				r$array <- g
			r
		}))
		if (is.null(cv))
			cv <- data.frame(known = numeric(0), estimated = numeric(0), array = character(0))
		cv <- cv[cv$known > 0 & !is.na(cv$estimated), ]
		if (nrow(cv) == 0)
			stop("no concentration estimated by cross-validation (repetitions: ", reps, ")")
		png(output_plot, width = 600, height = 500)
		print(xyplot(estimated ~ known | array, data = cv, scales = list(log = 10),
			xlab = "known concentration [ng/ml]", ylab = "estimated concentration [ng/ml]",
			main = sprintf("%s: %d cross-validation repetitions", method, reps),
			panel = function(...) {
				panel.abline(0, 1, col = "grey")
				panel.xyplot(...)
			}))
		dev.off()
		png(calibrator_plot, width = 600, height = 500)
		plotCalibrators(set, models, useLog, method)
		dev.off()
		invisible(TRUE)
	}, error = function(e) failed("performance analysis", e, c(output_plot, calibrator_plot)))
}

# ---------- measurement ----------

plainNumber <- function(x) ifelse(is.na(x), "NA", formatC(x, format = "f", digits = 6))

# Estimates the concentrations of the measured spots and writes output_plot, output_table,
# output_table_mean and, for time series, output_plot_timeseries and output_plot_timeseries_all.
# Returns "|" and then the detection limits, file|intensity|concentration for each column of
# detection_limit. Never raises an R error: a failure is returned as text.
measurementAnalysis <- function(set, spots, method, repetitions_bootstrap, useWeights, useLog,
	separately, detection_limit) {
	tryCatch({
		groups <- arrayGroups(set, separately)
		models <- list()
		spots$Concentration <- NA
		for (k in seq_along(groups)) {
			g <- names(groups)[k]
			calibrators <- set[groups[[g]]]
			model <- fitModel(calibrators, method, useLog)
			models[[g]] <- model
			blanks <- calibrators@intensities[calibrators@concentrations == 0]
			limit <- mean(blanks) + 3 * sd(blanks)
			detection_limit[, k] <- c(g, plainNumber(limit),
				plainNumber(estimateConcentration(model, limit)))
			s <- if (separately) spots$Filename == g else rep(TRUE, nrow(spots))
			concentration <- estimateConcentration(model, spots$Intensity[s]) * spots$Dilution[s]
			if (remove_spots_below_detection_limit)
				concentration[which(spots$Intensity[s] < limit)] <- NA
			spots$Concentration[s] <- signif(concentration, 5)
		}
		keys <- if (timeseries) c("Incubation", "Time") else "Incubation"
		write.table(spots[c(keys, if (!timeseries) "Block", "Intensity", "Concentration")],
			output_table, sep = ",", row.names = FALSE, quote = FALSE)
		medians <- aggregate(list(Median = spots$Concentration), spots[keys], median, na.rm = TRUE)
		deviations <- aggregate(list(MAD = spots$Concentration), spots[keys], mad, na.rm = TRUE)
		means <- merge(medians, deviations, by = keys)
		means <- means[do.call(order, means[keys]), ]
		means[c("Median", "MAD")] <- signif(means[c("Median", "MAD")], 5)
		write.table(means, output_table_mean, sep = ",", row.names = FALSE, quote = FALSE)

		pdf(output_plot)
		grid <- plotCalibrators(set, models, useLog, antibody_name)
		if (useBootstrap) {
			for (k in seq_along(groups)) {
				calibrators <- set[groups[[k]]]
				curves <- replicate(repetitions_bootstrap, tryCatch(toScale(predictIntensity(
						fitModel(calibrators[sample(length(calibrators@intensities), replace = TRUE)],
							method, useLog), fromScale(grid, useLog)), useLog),
					error = function(e) rep(NA, length(grid))))
				band <- apply(curves, 1, quantile, c(0.025, 0.975), na.rm = TRUE)
				matlines(grid, t(band), col = "grey", lty = 2)
			}
		}
		points(toScale(spots$Concentration / spots$Dilution, useLog), toScale(spots$Intensity, useLog),
			pch = 4, col = "black")
		dev.off()
		if (timeseries) {
			pdf(output_plot_timeseries)
			print(xyplot(Median ~ Time, groups = Incubation, data = means, type = "b",
				auto.key = TRUE, main = antibody_name, ylab = "median concentration [ng/ml]"))
			dev.off()
			pdf(output_plot_timeseries_all)
			print(xyplot(Concentration ~ Time | Incubation, data = spots, main = antibody_name,
				ylab = "concentration [ng/ml]"))
			dev.off()
		}
		paste0("|", paste(detection_limit, collapse = "|"))
	}, error = function(e) failed("measurement analysis", e, c(output_plot, output_table)))
}

# ---------- normalization ----------

# Maps each array's intensities, calibrators and measured spots alike, through
# intercept[file] + slope[file] * intensity.
rescaleArrays <- function(set, spots, intercept, slope) {
	file <- as.character(set@filenames)
	set@intensities <- intercept[file] + slope[file] * set@intensities
	file <- as.character(spots$Filename)
	spots$Intensity <- intercept[file] + slope[file] * spots$Intensity
	list(set, spots)
}

# Brings every array onto the first one by a linear regression between the mean calibrator
# intensities of the concentrations that both have.
arrayNormalization <- function(set, spots) {
	files <- levels(droplevels(set@filenames))
	means <- tapply(set@intensities, list(set@concentrations, set@filenames), mean)
	coefficients <- sapply(files, function(f) coef(lm(means[, files[1]] ~ means[, f])))
	rescaleArrays(set, spots, coefficients[1, ], coefficients[2, ])
}

# Scales each array's intensities by its factor, one per image file in slide description order.
arrayNormalizationByFactor <- function(set, spots, factors) {
	files <- levels(set@filenames)
	rescaleArrays(set, spots, setNames(rep(0, length(files)), files), setNames(factors, files))
}
