package com.edu.tutor.business.hybrid.xbridge.features

import android.content.Intent
import com.bytedance.sdk.xbridge.cn.runtime.model.CallParams

/**
 * Contract for a bridge feature: applyParams takes the call's parameters, and onActivityResult
 * handles the results.
 */
interface FeatureHandler {
    /**
     * Apply feature-specific parameters from the bridge call
     */
    fun applyParams(params: CallParams)

    /**
     * Handle activity result for feature-specific processing
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
