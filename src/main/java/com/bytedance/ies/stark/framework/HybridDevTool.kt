/*
 * Provides a static facade that forwards developer-tool calls to the IHybridDevToolService held by
 * ServiceManager, with a few direct lookups of the scan and Lynx services. Because each method is
 * marked @JvmStatic, Java code can call it as a plain static method. When no service is
 * registered, setters do nothing, boolean queries return false and the remaining getters return
 * null.
 */
package com.bytedance.ies.stark.framework

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.bytedance.ies.stark.framework.service.ServiceManager
import com.bytedance.ies.stark.framework.service.api.IHybridDevToolService
import com.bytedance.ies.stark.framework.service.lynx.ILynxService
import com.bytedance.ies.stark.framework.service.scan.IInnerScanService
import com.bytedance.ies.stark.framework.service.scan.IScanService

object HybridDevTool {
    /**
     * The service is looked up only once, on first access. The result, including null, is reused
     * for every later call.
     */
    private val hdtService: IHybridDevToolService? by lazy {
        ServiceManager.getService(IHybridDevToolService::class.java)
    }

    @JvmStatic
    fun isHDTValid() = hdtService != null

    @JvmStatic
    fun addSchemaHandler(schemaHandler: ISchemaHandler) {
        hdtService?.addSchemaHandler(schemaHandler)
    }

    @JvmStatic
    fun canHandleSchema(schema: String?) = hdtService?.canHandleSchema(schema) ?: false

    @JvmStatic
    fun handleSchema(schema: String?) = hdtService?.handleSchema(schema) ?: false

    @JvmStatic
    fun openSchema(schema: String?) {
        // Falls back to opening the schema as a Lynx card whenever the main service does not
        // handle it, including when that service is missing. If no ILynxService is registered
        // either, nothing happens.
        if (!handleSchema(schema)) {
            ServiceManager.getService(ILynxService::class.java)?.openCard(schema)
        }
    }

    @JvmStatic
    fun setAppInfo(appInfo: Map<String, String>) {
        hdtService?.setAppInfo(appInfo)
    }

    @JvmStatic
    fun setAppInfo(key: String, value: String) {
        hdtService?.setAppInfo(key, value)
    }

    @JvmStatic
    fun openGlobalPanel(tabName: String) {
        hdtService?.openGlobalPanel(tabName)
    }

    @JvmStatic
    fun openInstancePanel(targetView: View, tabName: String? = null) = hdtService?.openInstancePanel(targetView, tabName) ?: false

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        hdtService?.setStarkEnabled(enabled)
    }

    @JvmStatic
    fun isEnable() = hdtService?.isStarkEnabled() ?: false

    @JvmStatic
    fun setFloatingViewEnabled(enabled: Boolean) {
        hdtService?.setStarkFloatingViewEnabled(enabled)
    }

    @JvmStatic
    fun isFloatingViewEnable() = hdtService?.isStarkFloatingViewEnabled() ?: false

    @JvmStatic
    fun setNotificationEnabled(enabled: Boolean) {
        hdtService?.setStarkServiceEnabled(enabled)
    }

    @JvmStatic
    fun isNotificationEnable() = hdtService?.isStarkServiceEnabled() ?: false

    @JvmStatic
    fun switchDevTool(context: Context?, enabled: Boolean) {
        hdtService?.switchDevTool(context, enabled)
    }

    @JvmStatic
    fun switchDevTool(context: Context?, enabled: Boolean, onSuccess: Runnable?) {
        hdtService?.switchDevTool(context, enabled, onSuccess)
    }

    @JvmStatic
    fun showFloatingView() {
        hdtService?.showStarkFloatingView()
    }

    @JvmStatic
    fun hideFloatingView() {
        hdtService?.hideStarkFloatingView()
    }

    @JvmStatic
    fun setScanIntentAndResultKey(intent: Intent, resultKey: String) {
        hdtService?.setScanIntentAndResultKey(intent, resultKey)
    }

    @JvmStatic
    fun registerScanService(scanService: IScanService) {
        // Registers directly with ServiceManager, whether or not the main service exists.
        ServiceManager.registerService(IScanService::class.java, scanService)
    }

    @JvmStatic
    fun openScan(activity: Activity?, listener: (String) -> Unit) {
        // When no IInnerScanService is registered, the call does nothing and the listener is not
        // called.
        ServiceManager.getService(IInnerScanService::class.java)?.openScan(activity, listener)
    }

    @JvmStatic
    fun getApplication() = hdtService?.getApplication()

    @JvmStatic
    fun topActivity() = hdtService?.topActivity()

    @JvmStatic
    fun setHDTConfig(key: String, value: Any) {
        hdtService?.setHDTConfig(key, value)
    }

    @JvmStatic
    fun <T> getHDTConfig(key: String, clazz: Class<T>, default: T): T? = hdtService?.getHDTConfig(key, clazz, default)

    @JvmStatic
    fun putSession(key: String, value: Any?) {
        hdtService?.putSession(key, value)
    }

    @JvmStatic
    fun getSession(key: String): Any? = hdtService?.getSession(key)

    @JvmStatic
    fun startActivity(activity: Activity?, intent: Intent, listener: (Int, Intent?) -> Unit) {
        // The listener is not called when no service is registered.
        hdtService?.startActivity(activity, intent, listener)
    }

    @JvmStatic
    fun popup(text: String, view: View? = null, offsetX: Int = 0, offsetY: Int = 0, duration: Long = 3000L) {
        hdtService?.popup(text, view, offsetX, offsetY, duration)
    }
}
