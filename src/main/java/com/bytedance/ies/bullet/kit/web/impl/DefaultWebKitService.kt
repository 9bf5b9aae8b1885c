/*
 * Supplies the default WebKitService behaviour. getSchemaClass names DefaultBulletSchema, while
 * getSchemaClasses and every create method except createWebKitConfig return null.
 * configureWebSettings turns on JavaScript, DOM storage, wide viewport with overview mode, zoom
 * with built-in controls, file access and network images. The class keeps no state, so its methods
 * can be called in any order, and none of them reads providerFactory or webView. It is open, so a
 * subclass can override single factories and inherit the rest.
 */
package com.bytedance.ies.bullet.kit.web.impl

import android.webkit.WebSettings
import android.webkit.WebView
import com.SystemApiHooks
import com.bytedance.ies.bullet.core.BulletEventCallback
import com.bytedance.ies.bullet.core.context.provider.ContextProviderFactory
import com.bytedance.ies.bullet.kit.web.WebBridge
import com.bytedance.ies.bullet.kit.web.WebKitConfig
import com.bytedance.ies.bullet.kit.web.WebLifecycle
import com.bytedance.ies.bullet.kit.web.WebPlugin
import com.bytedance.ies.bullet.kit.web.bridge2.JsbPermissionConfig
import com.bytedance.ies.bullet.kit.web.delegate.WebConfigHolder
import com.bytedance.ies.bullet.kit.web.delegate.WebSettingsHolder
import com.bytedance.ies.bullet.service.base.impl.BaseService
import com.bytedance.ies.bullet.service.schema.BulletSchema
import com.bytedance.ies.bullet.service.schema.model.DefaultBulletSchema

internal open class DefaultWebKitService : BaseService(), WebKitService {

    override fun createBulletConfig(providerFactory: ContextProviderFactory): BulletEventCallback? {
        return null
    }

    override fun getSchemaClass(): Class<out BulletSchema>? {
        return DefaultBulletSchema::class.java
    }

    override fun getSchemaClasses(): MutableList<Class<out BulletSchema>>? {
        return null
    }

    override fun configureWebSettings(
        settings: WebSettings,
        webView: WebView,
        providerFactory: ContextProviderFactory
    ) {
        // Each property is written unconditionally, so any earlier value for these eight settings
        // on the same WebSettings is overwritten, while other settings are left untouched.
        settings.javaScriptEnabled = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.useWideViewPort = true
        settings.domStorageEnabled = true
        SystemApiHooks.setAllowFileAccess(settings, true)
        // With false, WebView loads images from the network; with true it would skip them.
        settings.blockNetworkImage = false
    }

    override fun createWebKitConfig(providerFactory: ContextProviderFactory): WebKitConfig? {
        // A new WebKitConfig is built on every call, and this is the only factory here that
        // returns a non-null object.
        return WebKitConfig(true)
    }

    override fun createWebDelegate(providerFactory: ContextProviderFactory): JsbPermissionConfig? {
        return null
    }

    override fun createWebClient(providerFactory: ContextProviderFactory): WebSettingsHolder? {
        return null
    }

    override fun createWebChromeClient(providerFactory: ContextProviderFactory): WebConfigHolder? {
        return null
    }

    override fun createWebBridge(providerFactory: ContextProviderFactory): WebBridge? {
        return null
    }

    override fun createWebPlugin(providerFactory: ContextProviderFactory): WebPlugin? {
        return null
    }

    override fun createWebLifecycle(providerFactory: ContextProviderFactory): WebLifecycle? {
        return null
    }
}
