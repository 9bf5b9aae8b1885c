/*
 * Wraps the doc-scan experiment flag; isDocScanEnabled returns the flag as read with the argument
 * false.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.abtest.flags.ExperimentFlags

fun isDocScanEnabled(): Boolean {
    return ExperimentFlags.getEnableDocScan(false)
}

fun enableDocScan() {
    ExperimentFlags.getEnableDocScan(true)
}
