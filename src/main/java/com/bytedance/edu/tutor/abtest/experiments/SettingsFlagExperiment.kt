/*
 * An enabled, sticky Int experiment that defaults to 0. Its companion exposes a guarded Boolean
 * derived from the mute flag.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.edu.tutor.util.runSafely
import com.bytedance.experiment.BaseExperiment
import com.bytedance.abtest.flags.ExperimentFlags

class SettingsFlagExperiment : BaseExperiment<Int>() {

    override fun isSticky(): Boolean = true
    override fun isEnabled(): Boolean = true
    override fun defaultValue(): Int? = 0
    
    companion object {

        // Falls back to false when reading the flag throws
        fun isLazyFlagEnabled(): Boolean = runSafely({
            // The flag is read with the argument true, and the result is true only for exactly 1.
            val lazyFlag = ExperimentFlags.getBrisaBexAddMute(true)
            lazyFlag == 1
        }, onError = { false })
    }
}
