package photo

/** The photo screen keeps its zoom and pan in composition, so its view state holds nothing. */
internal data object PhotoState
