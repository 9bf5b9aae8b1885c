/*
 * A non-sticky Boolean experiment whose value picks a typing mode. The companion reads the
 * render-opt flag and turns it into a TypingMode.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.experiment.BaseExperiment
import com.bytedance.abtest.flags.ExperimentFlags

class ImRenderOptExperiment : BaseExperiment<Boolean>() {

    override fun isSticky(): Boolean = false
    override fun isEnabled(): Boolean = true
    /**
     * The default is false, because that is the Boolean behind TypingMode.NORMAL.
     */
    override fun defaultValue(): Boolean = TypingMode.NORMAL.value


    companion object {
        /**
         * A flag of true maps to MPC and false maps to NORMAL.
         */
        fun getImRenderMode(): TypingMode {
            return TypingMode.fromBoolean(ExperimentFlags.getImRenderOpt(true))
        }
    }

}
