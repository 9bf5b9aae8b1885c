/*
 * Implements the schema interceptor e, named "add_extra_param" with the error tag
 * "add_extra_param_err". Its main method hands a fixed bid pair, an optional ad_block flag, every
 * schemaConfig entry, an optional device flag and a prefetch flag to the schema data's a method,
 * wrapping each value in StringParam. It always returns true.
 */
package com.edu.tutor.business.hybrid.schema

import android.os.Build
import com.bytedance.ies.bullet.service.schema.e
import com.bytedance.ies.bullet.service.schema.SchemaData as h
import com.bytedance.ies.bullet.service.sdk.param.StringParam as q
import com.bytedance.security.android.polaris.PolarisUri
import com.edu.tutor.middleware.hybrid.HybridContext
import com.edu.tutor.middleware.hybrid.adblock.TutorHybridConfig
import com.ss.android.agilelogger.ALog

/**
 * 允许 lynx 通过链接带上自定义参数
 */
class AddExtraParamInterceptor: e {
    private val schemaName = "add_extra_param"

    // 拦截器名称
    override fun a(): String = schemaName

    override fun a(schemaData: h): Boolean {
        // This entry and every one before addPrefetchFlag is passed with false as the third
        // argument.
        schemaData.a("bdhm_bid", q("turing_hybrid"), false)
        if(TutorHybridConfig.adBlockSwitch){
            schemaData.a("ad_block", q("1"), false)
        }
        // Entries are passed in the map's iteration order, one call per key.
        TutorHybridConfig.schemaConfig.iterator().forEach {
            schemaData.a(it.key, q(it.value), false)
        }
        if (Build.BRAND?.uppercase() == "HONOR" && Build.VERSION.SDK_INT == 29) {
            // android10
            schemaData.a("disable_webview_select_menus", q("1"), false)
        }
        addPrefetchFlag(schemaData)
        return true
    }

    /**
     * Takes the target from surl and falls back to url. When both are missing or empty, it returns
     * without passing enable_prefetch.
     */
    private fun addPrefetchFlag(schemaData: h) {
        val uri = schemaData.f()
        var targetUri = uri.getQueryParameter("surl")
        val subUrl = uri.getQueryParameter("url")
        if (targetUri.isNullOrEmpty()) {
            if (subUrl.isNullOrEmpty()) {
                return
            }
            targetUri = subUrl
        }

        val hybridContext = com.bytedance.news.common.service.manager.a.a(HybridContext::class)
        val hybridSchemaWhiteList = hybridContext?.lynxWhiteListHost ?: emptyList()
        // The value is "1" only when PolarisUri finds the target in lynxWhiteListHost. A missing
        // HybridContext gives an empty list.
        val enablePrefetch = if (
            PolarisUri.isUriInAllowList(
                targetUri,
                hybridSchemaWhiteList
            )
        ) "1" else "0"
        ALog.d("HybridPopInterceptor", "enable_prefetch: $enablePrefetch")
        // This is the only call that passes true as the third argument.
        schemaData.a("enable_prefetch", q(enablePrefetch), true)
    }


    // 错误标识
    override fun b(): String = "add_extra_param_err"
}
