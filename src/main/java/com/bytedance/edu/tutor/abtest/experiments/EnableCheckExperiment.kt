/*
 * An enabled, sticky Int experiment that defaults to 0, plus a companion check built on the image
 * distortion correction flag. The companion reads the flag directly from ExperimentFlags instead
 * of going through this experiment's value.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.experiment.BaseExperiment
import com.bytedance.abtest.flags.ExperimentFlags

class EnableCheckExperiment : BaseExperiment<Int>() {

    override fun isSticky(): Boolean = true
    override fun isEnabled(): Boolean = true
    override fun defaultValue(): Int? = 0
    
    companion object {

        /**
         * Only an exact value of 1 counts as enabled, so 0, 2 or any other value returns false.
         */
        fun isFeatureEnabled(): Boolean {
            val distortionCorrectedFlag = ExperimentFlags.getImageDistortionCorrected(true)
            return distortionCorrectedFlag == 1
        }
    }
}
