/*
 * Keeps one ViewTypeHandler per window and passes long-pressed views to it. Handlers are added
 * with register and removed with unRegister. emit does nothing for a null window, a window with no
 * handler, or a view the handler rejects. When the handler accepts the view, emit stores the
 * optional tag and calls onLongPress. It then posts a panel-show event for a Lynx view or a
 * WebView.
 */
package com.bytedance.ies.stark.singleInstance

import android.view.View
import android.view.Window
import android.webkit.WebView
import com.brisabex.hippo.R
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.slardar.SlardarUtil
import com.bytedance.ies.stark.util.ViewUtil

object ServiceLoaderViewType {
    /**
     * Keyed by the window's hashCode rather than the window itself, so windows with equal hashes
     * share one entry.
     */
    private val handlerMap: MutableMap<Int, ViewTypeHandler> = mutableMapOf();

    fun emit(window: Window?, view: View, tag: String? = null, source: String? = null) {
        MethodCollector.i(34474);
        window?.let {
            val handler: ViewTypeHandler? = handlerMap.get(it.hashCode());
            if (handler != null && handler.isTargetView(it, view)) {
                if (tag != null) {
                    // Set before onLongPress, because the handler reads R.id.am2 to choose which
                    // module to select.
                    view.setTag(R.id.am2, tag);
                }
                handler.onLongPress(view);
                // The Lynx check runs first. An accepted view that is neither a Lynx view nor a
                // WebView still reaches onLongPress but posts no event.
                if (ViewUtil.isLynxView(view)) {
                    SlardarUtil.Builder("lynx_panel_show").addCategory("from", source ?: "unknown").addCategory("page_name", Stark.topActivity()?.javaClass?.canonicalName ?: "unknown").build().post();
                } else {
                    if (view is WebView) {
                        SlardarUtil.Builder("webview_panel_show").addCategory("from", source ?: "unknown").addCategory("page_name", Stark.topActivity()?.javaClass?.canonicalName ?: "unknown").build().post();
                    }
                }
            }
        };
        MethodCollector.o(34474);
    }

    fun register(window: Window?, handler: ViewTypeHandler) {
        MethodCollector.i(34677);
        // A second register for the same window replaces the earlier handler.
        window?.let { handlerMap.put(it.hashCode(), handler) };
        MethodCollector.o(34677);
    }

    fun unRegister(window: Window?) {
        MethodCollector.i(34758);
        window?.let { handlerMap.remove(it.hashCode()) };
        MethodCollector.o(34758);
    }
}
