# Methods of ProteinArraySubSet.

# Drops the spots flagged by hand in GenePix (-100, -75) when removemarked and those flagged
# automatically (-50) when removeflagged; the intensity is the foreground, less the background
# when substract_background.
setMethod("preprocess", "ProteinArraySubSet",
	function(object, removemarked, removeflagged, substract_background) {
		d <- object@data
		drop <- (removemarked & d$Flags %in% c(-100, -75)) | (removeflagged & d$Flags == -50)
		d <- d[!drop, ]
		d$Intensity <- if (substract_background) d$Foreground - d$Background else d$Foreground
		object@data <- d
		object
	})
