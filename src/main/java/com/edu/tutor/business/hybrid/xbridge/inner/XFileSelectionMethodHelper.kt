package com.edu.tutor.business.hybrid.xbridge.inner

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.xbridge.cn.runtime.model.CallParams
import com.bytedance.sdk.xbridge.cn.runtime.model.f
import com.edu.tutor.business.hybrid.xbridge.features.PickPhotosFeature
import java.lang.ref.WeakReference

/**
 * Runs a page's media choice in the activity of [reference]: the photo picker gets the params and
 * its result reaches onSuccess, or its error onFailure.
 */
abstract class XFileSelectionMethodHelper(private val reference: WeakReference<Context>?) : BridgeCallback {
    abstract fun onSuccess(data: f)

    abstract fun onFailure(code: Int, msg: String)

    override fun onResult(result: f) = onSuccess(result)

    override fun onError(code: Int, message: String) = onFailure(code, message)

    fun chooseMedia(params: CallParams) {
        val activity = reference?.get() as? Activity
        if (activity == null) {
            onFailure(0, "Activity not found")
            return
        }
        PickPhotosFeature(WeakReference(activity), this).applyParams(params)
    }
}
