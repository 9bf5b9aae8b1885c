/*
 * Classifies URIs by the host that PolarisUri.getActualHost returns. webview and webview_popup are
 * local hybrid hosts, lynxview and lynxview_popup are Lynx hosts, and either kind counts as
 * hybrid; a null host matches none.
 */
package com.bytedance.edu.tutor.hybrid

import android.net.Uri
import com.bytedance.security.android.polaris.PolarisUri

object HybridUriChecker {
    fun isLocalHybridHost(uri: Uri): Boolean {
        val host = PolarisUri.getActualHost(uri) ?: return false
        return PolarisUri.isHostInAllowedList(host, listOf("webview", "webview_popup"))
    }

    fun isLynxHost(uri: Uri): Boolean {
        val host = PolarisUri.getActualHost(uri) ?: return false
        return PolarisUri.isHostInAllowedList(host, listOf("lynxview", "lynxview_popup"))
    }

    fun isHybridUri(uri: Uri): Boolean {
        return isLocalHybridHost(uri) || isLynxHost(uri)
    }
}
