/*
 * The model is on only when the correct-result UE optimization flag, read with the argument true,
 * equals exactly 1.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.abtest.flags.ExperimentFlags

fun isOralCalModelEnabled(): Boolean {
    val correctResultUeFlag = ExperimentFlags.getCorrectResultUeOptimization(true)
    return correctResultUeFlag == 1
}
