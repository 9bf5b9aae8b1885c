/*
 * Declares the callbacks a template load reports into: errors, warnings, JSON payloads, retries,
 * cancellation, completion, per-URI outcomes, timing and stats, plus URL resolution and a
 * transform hook. LoadListenerDefaults gives static no-op versions of part of this contract that
 * take the listener explicitly. EmptyLoadListener implements every method as a no-op, so a
 * subclass overrides only what it needs. ErrorDispatcher drives it by sending onLoadMessage and,
 * for EmptyLoadListener subclasses, onLoadIndexed.
 */
package com.bytedance.android.anniex.resource

import android.content.Context
import android.net.Uri
import com.bytedance.forest.model.p
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.zenlafen.tasm.LynxError
import com.zenlafen.tasm.TemplateBundle
import com.zenlafen.tasm.ad
import com.zenlafen.tasm.behavior.k
import org.json.JSONObject
import javax.xml.transform.Transformer

/**
 * Every member is abstract, so a direct implementer must supply all of them; extending
 * EmptyLoadListener avoids that.
 */
interface LoadListener {

    fun onLynxInfo(info: ad.b_2?)

    fun onBundleReady(templateBundle: TemplateBundle)

    fun onLoadError(url: String?, msg: String?, errCode: Int)

    fun onLoadJson(loader: TemplateLoader?, json: JSONObject?)

    fun onLoadJsonWarning(loader: TemplateLoader?, json: JSONObject?)

    fun onLoadMessage(loader: TemplateLoader?, msg: String?)

    fun onLoadWarning(loader: TemplateLoader?, warning: String?)

    fun onLoadCancelled(loader: TemplateLoader?)

    fun onLoadDone(loader: TemplateLoader?)

    fun onLoadFinished(loader: TemplateLoader?)

    fun onLoadRetry(loader: TemplateLoader?)

    fun onLoadRetryMessage(loader: TemplateLoader?, msg: String?)

    fun onLynxError(loader: TemplateLoader?, error: LynxError?)

    fun onResFromReported(resFrom: String, extraInfo: Boolean)

    fun onStatsReport(stats: Map<String, Any>?)

    fun onTimingReport(
        params: Map<String, Any>?,
        timings: Map<String, Long?>?,
        accessKey: String?
    )

    fun onUriCancelled(uri: Uri?, loader: TemplateLoader?)

    fun onUriFailed(uri: Uri, e: Throwable)

    fun onUriLoaded(uri: Uri, loader: TemplateLoader?)

    /**
     * Both implementations shown here return null, so callers must handle a null result.
     */
    fun resolveUrl(url: String?): String?

    fun startTransform(
        context: Context,
        animImg: String?,
        json: String?,
        w: Float,
        h: Float,
        trans: Transformer?,
        handler: k.a_2
    )

    /**
     * Static no-op fallbacks; each takes the listener first but never reads it, and none exists
     * for onLoadFinished, onLoadRetry, onLoadRetryMessage or the three onUri callbacks.
     */
    object LoadListenerDefaults {

        fun onLynxInfo(listener: LoadListener?, info: ad.b_2?) {
        }

        fun onBundleReady(listener: LoadListener?, templateBundle: TemplateBundle) {
        }

        fun onLoadError(listener: LoadListener?, url: String?, msg: String?, errCode: Int) {
        }

        fun onLoadJson(listener: LoadListener?, loader: TemplateLoader?, json: JSONObject?) {
        }

        fun onLoadJsonWarning(listener: LoadListener?, loader: TemplateLoader?, json: JSONObject?) {
        }

        fun onLoadMessage(listener: LoadListener?, loader: TemplateLoader?, msg: String?) {
        }

        fun onLoadWarning(listener: LoadListener?, loader: TemplateLoader?, warning: String?) {
        }

        fun onLoadCancelled(listener: LoadListener?, loader: TemplateLoader?) {
        }

        fun onLoadDone(listener: LoadListener?, loader: TemplateLoader?) {
        }

        fun onLynxError(listener: LoadListener?, loader: TemplateLoader?, error: LynxError?) {
        }

        // The paired MethodCollector calls with the same argument are the only statements; nothing
        // else happens here.
        fun onResFromReported(listener: LoadListener?, resFrom: String, extraInfo: Boolean) {
            MethodCollector.i(50277)
            MethodCollector.o(50277)
        }

        fun onStatsReport(listener: LoadListener?, stats: Map<String, Any>?) {
        }

        fun onTimingReport(
            listener: LoadListener?,
            params: Map<String, Any>?,
            timings: Map<String, Long?>?,
            accessKey: String?
        ) {
        }

        // Always null whatever the url, matching EmptyLoadListener.resolveUrl.
        fun resolveUrl(listener: LoadListener?, url: String?): String? {
            return null
        }

        fun startTransform(
            listener: LoadListener?,
            context: Context,
            animImg: String?,
            json: String?,
            w: Float,
            h: Float,
            trans: Transformer?,
            handler: k.a_2
        ) {
        }
    }

    /**
     * Implements all 21 interface methods as no-ops; because override members stay open in Kotlin,
     * a subclass can replace any of them as well as the four extra open hooks.
     */
    open class EmptyLoadListener : LoadListener {

        /**
         * No state is held at this level, so the base reset has nothing to clear.
         */
        open fun resetState() {
        }

        /**
         * ErrorDispatcher calls this with the numeric error code right after onLoadMessage, and
         * only for listeners of this type.
         */
        open fun onLoadIndexed(loader: TemplateLoader?, idx: Int, msg: String?) {
        }

        /**
         * Not part of LoadListener, so it is reachable only through a reference typed as
         * EmptyLoadListener.
         */
        open fun onLoadAborted(loader: TemplateLoader?) {
        }

        override fun onLoadError(url: String?, msg: String?, errCode: Int) {
        }

        override fun onLoadJson(loader: TemplateLoader?, json: JSONObject?) {
        }

        override fun onLoadJsonWarning(loader: TemplateLoader?, json: JSONObject?) {
        }

        override fun onLoadMessage(loader: TemplateLoader?, msg: String?) {
        }

        override fun onLoadWarning(loader: TemplateLoader?, warning: String?) {
        }

        override fun onLoadRetry(loader: TemplateLoader?) {
        }

        override fun onLoadRetryMessage(loader: TemplateLoader?, msg: String?) {
        }

        override fun onLoadCancelled(loader: TemplateLoader?) {
        }

        override fun onLoadDone(loader: TemplateLoader?) {
        }

        override fun onLoadFinished(loader: TemplateLoader?) {
        }

        override fun onLynxInfo(info: ad.b_2?) {
        }

        override fun onBundleReady(templateBundle: TemplateBundle) {
        }

        override fun onLynxError(loader: TemplateLoader?, error: LynxError?) {
        }

        override fun onResFromReported(resFrom: String, extraInfo: Boolean) {
        }

        override fun onStatsReport(stats: Map<String, Any>?) {
        }

        override fun onTimingReport(
            params: Map<String, Any>?,
            timings: Map<String, Long?>?,
            accessKey: String?
        ) {
        }

        override fun onUriCancelled(uri: Uri?, loader: TemplateLoader?) {
        }

        override fun onUriFailed(uri: Uri, e: Throwable) {
        }

        override fun onUriLoaded(uri: Uri, loader: TemplateLoader?) {
        }

        override fun resolveUrl(url: String?): String? {
            return null
        }

        override fun startTransform(
            context: Context,
            animImg: String?,
            json: String?,
            w: Float,
            h: Float,
            trans: Transformer?,
            handler: k.a_2
        ) {
        }

        /**
         * Like the other extra hooks, it is callable only through an EmptyLoadListener reference,
         * not a plain LoadListener.
         */
        open fun onResponse(response: p) {
        }
    }
}
