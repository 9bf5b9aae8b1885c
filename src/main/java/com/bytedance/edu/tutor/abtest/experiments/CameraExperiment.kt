package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.experiment.BaseExperiment

/**
 * Non-sticky Boolean experiment of the camera pages, read as CameraExperiment.isEnabled(); its
 * default value is false.
 */
object CameraExperiment : BaseExperiment<Boolean>() {

    override fun isSticky(): Boolean = false
    override fun isEnabled(): Boolean = true
    override fun defaultValue(): Boolean? = false
}
