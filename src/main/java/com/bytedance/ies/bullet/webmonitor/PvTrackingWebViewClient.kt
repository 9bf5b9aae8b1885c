package com.bytedance.ies.bullet.webmonitor

import android.graphics.Bitmap
import android.webkit.WebView
import com.bytedance.android.monitorV2.webview.WebViewMonitor
import com.bytedance.ies.bullet.service.base.locator.ServiceLocator
import com.bytedance.ies.bullet.service.base.settings.SettingsConfig
import com.bytedance.ies.bullet.service.base.settings.SettingsService
import com.bytedance.ies.bullet.service.base.web.BaseWebViewClient

class PvTrackingWebViewClient : BaseWebViewClient() {

    /**
     * This method will be called when a page content started loading
     * page enter : PV
     *
     * @param webView the WebView to load the page
     * @param url the url to be loaded
     * @param bitmap the favicon for this page
     */
    override fun onPageStarted(
        webView: WebView?,
        url: String?,
        bitmap: Bitmap?
    ) {
        super.onPageStarted(webView, url, bitmap)
        // Reports only when the setting is on and both WebView and url are present.
        if (isPvEnabled() && webView != null && url != null) {
            // The WebView's hashCode is the id, so page views from one WebView share it.
            WebViewMonitor.getInstance().reportEvent("anniex_ssp_pv", webView.hashCode().toString(), url, null)
        }
    }

    /**
     * Settings are read on every page start; a missing service or config means false.
     */
    private fun isPvEnabled(): Boolean {
        val globalSettings = ServiceLocator.getService(SettingsService::class.java)
        return globalSettings?.getConfig(SettingsConfig::class.java)?.enableSspPv == true
    }
}
