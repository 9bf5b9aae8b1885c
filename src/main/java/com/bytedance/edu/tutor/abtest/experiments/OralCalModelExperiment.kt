/*
 * A non-sticky Int experiment that chooses where the oral calculation model runs. The companion
 * maps the raw Android flag onto OralCalModelMode.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.experiment.BaseExperiment
import com.bytedance.abtest.flags.ExperimentFlags

class OralCalModelExperiment : BaseExperiment<Int>() {

    override fun isSticky(): Boolean = false
    override fun isEnabled(): Boolean = true
    /**
     * Defaults to 1, the value of Cloud.
     */
    override fun defaultValue(): Int = OralCalModelMode.Cloud.value


    companion object {
        /**
         * The flag passes through fromValue, so a value of 0 gives Client and anything else gives
         * Cloud.
         */
        fun getOralCalModel(): OralCalModelMode {
            return OralCalModelMode.fromValue(ExperimentFlags.getAiOralModelAndroid(true))
        }
    }

}
