/*
 * Turns a remote plugin config into a plugin whose module shows the configured URL in a web view.
 * The module builds that web view on its first show and reuses it afterwards. Each show links the
 * web view and the target view to each other in the bridge context map. Unmounting drops the
 * target from the event center, and destroying the module destroys the web view.
 */
package com.bytedance.ies.stark.plugin

import android.view.LayoutInflater
import android.view.View
import com.bytedance.ies.stark.core.jsb.HDTBridgeEventCenter
import com.bytedance.ies.stark.core.jsb.JsbManager
import com.bytedance.ies.stark.framework.ui.BaseWebView
import java.lang.ref.WeakReference
import java.util.Locale

class CustomDummyPlugin(val config: RemotePluginConfig) : Plugin() {

  override fun createPluginModule(): PluginModule {
    return object : PluginModule() {

      override fun getPluginName() = config.name

      override fun getType() = parseType(config)

      var webView: BaseWebView? = null

      override fun onShowPluginView(inflater: LayoutInflater): View? {
        if (webView == null) {
          webView = context?.let { BaseWebView(it) }
          webView?.loadUrl(config.url)
        }
        // Null here means no context was available to build the web view, so nothing is shown.
        if (webView == null) return null
        val targetViewWeakRef = WeakReference(target as View)
        val pluginViewWeakRef = WeakReference(webView as View)
        JsbManager.updateBridgeContextMap(webView!!) { ctx ->
          ctx.bizView = target as View
          ctx.pluginView = webView!!
        }
        JsbManager.updateBridgeContextMap(target as View) { ctx ->
          ctx.pluginView = webView!!
          ctx.bizView = target as View
        }
        return webView
      }

      override fun onUnMount(targetView: Any) {
        targetView.let {
          HDTBridgeEventCenter.removeViewFromMap(it as View)
        }
        super.onUnMount(targetView)
      }

      override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
      }
    }
  }

  companion object {
    fun parseType(config: RemotePluginConfig): PluginModule.Type {
      // Matching ignores case: "global" gives GLOBAL, "lynx" gives LYNX, and "web" or any other
      // value gives WEB_VIEW.
      return when (config.type.toLowerCase(Locale.getDefault())) {
        "global" -> PluginModule.Type.GLOBAL
        "lynx" -> PluginModule.Type.LYNX
        "web" -> PluginModule.Type.WEB_VIEW
        else -> PluginModule.Type.WEB_VIEW
      }
    }

  }

}
