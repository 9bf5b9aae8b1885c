/*
 * A non-sticky, enabled Boolean experiment with a default of false, configured the same way as
 * BoolDisabledExperiment.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.experiment.BaseExperiment

class BoolDisabledFalseExperiment : BaseExperiment<Boolean>() {

    override fun isSticky(): Boolean = false
    override fun isEnabled(): Boolean = true
    override fun defaultValue(): Boolean? = false
}
