package com.bytedance.android.anniex.monitor

import android.webkit.WebView

import com.bytedance.android.anniex.monitor.salamander.SLMonitorCompat
import com.bytedance.ies.bullet.service.monitor.MonitorFieldRecorder

/**
 * Monitor task to report WebView creation
 * This task reports when WebView creation completes
 *
 * @property containerId Container identifier
 * @property endTime End time timestamp
 * @property webView WebView instance
 */
internal class WebViewCreateReport(
    private val containerId: String,
    private val endTime: Long,
    private val webView: WebView
) : () -> Unit {
    override fun invoke() {
        reportWebViewCreate()
    }

    fun reportWebViewCreate() {
        val metrics = AnnieXMonitor.lookupMetrics(AnnieXMonitor.perfMetrics, containerId)
        metrics.record("prepare_component_end", endTime)
        
        val infoSet = AnnieXMonitor.lookupSet(AnnieXMonitor.perfInfo, containerId)
        // create_webview spans from the start recorded by ComponentStartReport to the end recorded
        // just above, so that record must come first.
        infoSet.put("create_webview", metrics.interval("prepare_component_start", "prepare_component_end"))
        MonitorFieldRecorder.put(containerId, "prepare_component_end", endTime)
        MonitorFieldRecorder.putView(containerId, webView, "web")
        
        // The same WebView goes to both the field recorder and the SL monitor.
        SLMonitorCompat.attachWebView(containerId, webView)
    }
}
