package com.bytedance.ies.bullet.kit.web.impl

import android.webkit.WebSettings
import android.webkit.WebView
import com.bytedance.ies.bullet.core.context.provider.ContextProviderFactory
import com.bytedance.ies.bullet.core.kit.service.KitService
import com.bytedance.ies.bullet.kit.web.WebBridge
import com.bytedance.ies.bullet.kit.web.WebKitConfig
import com.bytedance.ies.bullet.kit.web.WebLifecycle
import com.bytedance.ies.bullet.kit.web.WebPlugin
import com.bytedance.ies.bullet.kit.web.bridge2.JsbPermissionConfig
import com.bytedance.ies.bullet.kit.web.delegate.WebConfigHolder
import com.bytedance.ies.bullet.kit.web.delegate.WebSettingsHolder
import com.bytedance.ies.bullet.service.base.BaseProviderService

/**
 * Interface to provide configurations for WebKit.
 */
interface WebKitService : KitService, BaseProviderService {
    /**
     * The configuration method for the [WebSettings] of [WebView].
     *
     * @param settings [WebSettings] to configure.
     * @param webView [WebView] whose [WebSettings] is also to configure.
     * @param providerFactory [ContextProviderFactory] to provide some data.
     */
    fun configureWebSettings(
        settings: WebSettings,
        webView: WebView,
        providerFactory: ContextProviderFactory
    )

    /**
     * Create [WebKitConfig] for the kit.
     *
     * @param providerFactory [ContextProviderFactory] to provide some data.
     * @return [WebKitConfig] for the kit, or null.
     */
    fun createWebKitConfig(providerFactory: ContextProviderFactory): WebKitConfig?

    /**
     * Create [JsbPermissionConfig] for the kit.
     *
     * @param providerFactory [ContextProviderFactory] to provide some data.
     * @return [JsbPermissionConfig] for the kit, or null.
     */
    fun createWebDelegate(providerFactory: ContextProviderFactory): JsbPermissionConfig?

    /**
     * Create [WebSettingsHolder] for the kit.
     *
     * @param providerFactory [ContextProviderFactory] to provide some data.
     * @return [WebSettingsHolder] for the kit, or null.
     */
    fun createWebClient(providerFactory: ContextProviderFactory): WebSettingsHolder?

    /**
     * Create [WebConfigHolder] for the kit.
     *
     * @param providerFactory [ContextProviderFactory] to provide some data.
     * @return [WebConfigHolder] for the kit, or null.
     */
    fun createWebChromeClient(providerFactory: ContextProviderFactory): WebConfigHolder?

    /**
     * Create [WebBridge] for [WebView].
     *
     * @param providerFactory [ContextProviderFactory] to provide some data.
     * @return [WebBridge] for [WebView], or null.
     */
    fun createWebBridge(providerFactory: ContextProviderFactory): WebBridge?

    /**
     * Create [WebPlugin].
     *
     * @param providerFactory [ContextProviderFactory] to provide some data.
     * @return [WebPlugin], or null.
     */
    fun createWebPlugin(providerFactory: ContextProviderFactory): WebPlugin?

    /**
     * Create [WebLifecycle].
     *
     * @param providerFactory [ContextProviderFactory] to provide some data.
     * @return [WebLifecycle], or null.
     */
    fun createWebLifecycle(providerFactory: ContextProviderFactory): WebLifecycle?
}
