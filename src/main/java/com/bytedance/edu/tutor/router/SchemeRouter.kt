package com.bytedance.edu.tutor.router

import android.app.ActivityOptions
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.bytedance.edu.common.roma.model.RomaModel
import com.bytedance.edu.common.roma.util.JsonUtils
import com.bytedance.edu.common.roma.util.RomaContextHolder
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.router.Router
import com.bytedance.router.listener.error.RouterException

/**
 * Single entry point for opening a scheme or URL; returns false instead of throwing unless the
 * build is debuggable.
 */
object SchemeRouter {
    fun openScheme(context: Context? = null, scheme: String): Boolean {
        return try {
            var finalScheme = scheme
            if (isHttpUrl(finalScheme))
                finalScheme = wrapWebViewUrl(finalScheme)
            if (finalScheme.startsWith("sslocal")) {
                finalScheme = rewriteSchemeAid(finalScheme)
            }
            // Read from the final scheme and passed on as a route param; an absent flag means
            // false.
            val disallowGuest =
                Uri.parse(finalScheme)
                    .getBooleanQueryParameter("disallow_guest", false)
            // Context fallback order: the argument, then the current context, then the application
            // context.
            Router.build((context ?: AppContextHolder.getCurrentContext() ?: AppContext.getContext()), finalScheme)
                .withParam("disallow_guest", disallowGuest)
                .open()
            true
        } catch (e: Exception) {
            Logger2.error("SchemeUtils", e)
            (getService<AppInfoService>())?.apply {
                if (this.isApkDebuggable) {
                    throw RouterException(e)
                }
            }
            false
        }
    }

    private fun rewriteSchemeAid(scheme: String): String {
        if (scheme.isEmpty())
            return scheme
        return try {
            val uri = Uri.parse(scheme)
            val schemeName = uri.scheme
            // A missing AppInfoService throws here, which the catch turns into the unchanged
            // scheme.
            val aid = "snssdk${(getService<AppInfoService>())!!.aid}"
            if ("sslocal" == schemeName) {
                scheme.replace(schemeName, aid)
            } else {
                scheme
            }
        } catch (e: Exception) {
            scheme
        }
    }


    private fun isHttpUrl(url: String?): Boolean {
        return (!TextUtils.isEmpty(url) && (url?.startsWith("http://") != false || url?.startsWith("https://") != false))
    }

    private fun wrapWebViewUrl(url: String?): String {
        return "sslocal://webview?url=$url"
    }

    fun startRomaWithOptions(model: RomaModel, optional: ActivityOptions, context: Context? = null, disallowGuest: Boolean = false) {
        val context = context ?: RomaContextHolder.getAppContext()
        Router.build(context, JsonUtils.buildRouteUrl(model.path, model))
            .withParam("disallow_guest", disallowGuest)
            .buildIntent()
            ?.let {
                // Nothing starts when buildIntent returns null.
                context.startActivity(it, optional.toBundle())
            }
    }

    fun openRoma(model: RomaModel, context: Context? = null, disallowGuest: Boolean = false) {
        openRomaForResult(model, context, Int.MIN_VALUE, disallowGuest)
    }

    fun openRomaForResult(model: RomaModel, context: Context? = null, requestCode: Int = Int.MIN_VALUE, disallowGuest: Boolean = false) {
        val builder = Router.build(context ?: RomaContextHolder.getAppContext(), JsonUtils.buildRouteUrl(model.path, model))
            .withParam("disallow_guest", disallowGuest)
        // Int.MIN_VALUE marks "no request code", so that value can never be used as a real request
        // code.
        if (requestCode != Int.MIN_VALUE)
            builder.openForResult(requestCode)
        else
            builder.open()
    }

    fun openRomaFromFragment(model: RomaModel, fragment: Fragment, disallowGuest: Boolean = false) {
        // The fragment's context may be null, in which case the app context is used; no request
        // code is passed.
        openRoma(model, fragment.context, disallowGuest)
    }
}
