// Part of the stand-in for the configuration tool, not the tool itself: what a solving run gives.
package com.vector.cfg.consistency

interface ISolvingActionSummaryResult {
}
