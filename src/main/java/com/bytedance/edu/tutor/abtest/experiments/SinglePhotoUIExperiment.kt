/*
 * A non-sticky Int experiment that selects the single-photo search UI. The companion converts the
 * raw flag into SinglePhotoUIMode.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.experiment.BaseExperiment
import com.bytedance.abtest.flags.ExperimentFlags

class SinglePhotoUIExperiment : BaseExperiment<Int>() {

    override fun isSticky(): Boolean = false
    override fun isEnabled(): Boolean = true
    /**
     * Defaults to 0, which is DEFAULT.
     */
    override fun defaultValue(): Int = SinglePhotoUIMode.DEFAULT.value


    companion object {
        /**
         * The flag goes through fromValue, so 1 gives NEW_UI and any other value gives DEFAULT.
         */
        fun getSinglePhotoUIMode(): SinglePhotoUIMode {
            return SinglePhotoUIMode.fromValue(ExperimentFlags.getSingleSearchPhotoUiMode(true))
        }
    }

}
