/*
 * Implements ITexIconReuseExperiment by reading the reuse flag, logging it, and returning it, with
 * any error mapped to false.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.abtest.flags.ExperimentFlags
import com.ss.android.agilelogger.ALog

class TexIconReuseExperimentImpl : ITexIconReuseExperiment {
    override fun isTexIconReuseEnable(): Boolean {
        return try {
            // This logs at error level and reads the flag once just for the message; the next line
            // reads it again for the return value.
            ALog.e("ITexIconReuseExperiment", "是否开启公式复用:${ExperimentFlags.isTexIconReuseEnable(true)}")
            ExperimentFlags.isTexIconReuseEnable(true)
        } catch (e: Throwable) {
            ALog.e("ITexIconReuseExperiment", "error:${e.message}")
            false
        }
    }
}
