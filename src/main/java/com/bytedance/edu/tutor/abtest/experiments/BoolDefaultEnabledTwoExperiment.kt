/*
 * A sticky, enabled Boolean experiment with a default of false, configured the same way as
 * BoolDefaultEnabledExperiment.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.experiment.BaseExperiment

class BoolDefaultEnabledTwoExperiment : BaseExperiment<Boolean>() {

    override fun isSticky(): Boolean = true
    override fun isEnabled(): Boolean = true
    override fun defaultValue(): Boolean? = false
}
