# Methods of ProteinArraySet.

# The antibody combinations, in the order of the lists.
setMethod("antibodyNames", "ProteinArraySet", function(object) {
	names(object@calibrator_set)
})
