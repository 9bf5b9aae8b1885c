/*
 * Handles the bridge's media-choosing call by finding an Activity for the given Context and
 * handing the request to a MediaSelectionHelper built on XFileSelectionMethodHelper. The helper
 * gets the outcome through its onSuccess and onFailure overrides. It posts each one to the
 * activity's UI thread before passing it to the bridge callback. If no Activity is found, the call
 * fails at once with code -1 and no helper is created.
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import android.app.Activity
import android.content.Context
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.sdk.xbridge.cn.runtime.depend.IChooseMediaResultCallback
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostMediaDepend
import com.bytedance.sdk.xbridge.cn.runtime.model.CallParams
import com.bytedance.sdk.xbridge.cn.runtime.model.f
import java.lang.ref.WeakReference

class HostMediaDepend : IHostMediaDepend {

    override fun handleJsInvoke(context: Context, params: CallParams, callback: IChooseMediaResultCallback) {
        val activity = ActivityFinder.findActivity(context)
        if (activity == null) {
            callback.onFailure(-1, "cant find activity")
            return
        }

        // The activity goes in both directly, for posting results, and as a WeakReference for the
        // base helper; chooseMedia starts the selection with the caller's params.
        MediaSelectionHelper(
            activity,
            callback,
            WeakReference(activity)
        ).chooseMedia(params)
    }

    class MediaSelectionHelper(
        val activity: Activity?,
        val callback: IChooseMediaResultCallback,
        reference: WeakReference<Context>?
    ) : XFileSelectionMethodHelper(reference) {

        override fun onSuccess(data: f) {
            // With a null activity the result is dropped and the callback never fires.
            activity?.runOnUiThread { notifySuccess(callback, data) }
        }

        private fun notifySuccess(callback: IChooseMediaResultCallback, data: f) {
            callback.onSuccess(data)
        }

        override fun onFailure(code: Int, msg: String) {
            // Failures take the same UI-thread route as successes, so the callback is always
            // called on the main thread.
            activity?.runOnUiThread { notifyFailure(callback, code, msg) }
        }

        private fun notifyFailure(callback: IChooseMediaResultCallback, code: Int, msg: String) {
            callback.onFailure(code, msg)
        }

    }
}
