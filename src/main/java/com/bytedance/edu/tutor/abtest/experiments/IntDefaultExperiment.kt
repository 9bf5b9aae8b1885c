/*
 * A sticky, enabled Int experiment whose default value is 0.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.experiment.BaseExperiment

class IntDefaultExperiment : BaseExperiment<Int>() {

    override fun isSticky(): Boolean = true
    override fun isEnabled(): Boolean = true
    override fun defaultValue(): Int? = 0
}
