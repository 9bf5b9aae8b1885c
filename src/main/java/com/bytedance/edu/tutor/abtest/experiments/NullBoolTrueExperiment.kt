/*
 * A sticky, enabled Boolean experiment with a null default, configured the same way as
 * NullBoolExperiment.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.experiment.BaseExperiment

class NullBoolTrueExperiment : BaseExperiment<Boolean>() {

    override fun isSticky(): Boolean = true
    override fun isEnabled(): Boolean = true
    override fun defaultValue(): Boolean? = null
}
