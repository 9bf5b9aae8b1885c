/*
 * Singleton facade that forwards every WebxApi call to a WebxImpl created by initialize; before
 * initialize, calls do nothing and createWebView returns null.
 */
package com.bytedance.webx.provider

import android.content.Context
import android.webkit.WebView
import com.bytedance.webx.provider.api.WebxApi
import com.bytedance.webx.provider.impl.WebxImpl
import com.bytedance.webx.provider.module.WebxModule

/**
 * Webx SDK 全局入口
 */
object WebxProvider : WebxApi {

    private var delegate: WebxApi? = null

    /**
     * 初始化 Webx
     */
    fun initialize(context: Context): WebxApi {
        // Repeat calls keep the first delegate, so any later context is ignored.
        if (delegate == null) {
            delegate = WebxImpl(context)
        }
        return this
    }

    override fun setIntOption(name: String, value: Int) {
        delegate?.setIntOption(name, value)
    }

    override fun createWebView(context: Context, name: String): WebView? {
        return delegate?.createWebView(context, name)
    }

    override fun registerModule(name: String, module: WebxModule): WebxApi {
        // Returns the facade rather than the delegate's result, so chained calls stay on
        // WebxProvider.
        delegate?.registerModule(name, module)
        return this
    }
}
