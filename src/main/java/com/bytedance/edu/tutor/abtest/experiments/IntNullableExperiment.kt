/*
 * A sticky, enabled Int experiment with no default, since defaultValue returns null.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.experiment.BaseExperiment

class IntNullableExperiment : BaseExperiment<Int>() {
    override fun isSticky(): Boolean = true
    override fun isEnabled(): Boolean = true
    override fun defaultValue(): Int? = null
}
