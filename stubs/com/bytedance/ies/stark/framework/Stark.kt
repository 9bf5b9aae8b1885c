// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework): the tools' entry; keeps their switches in StarkGlobalSp, their app info, session and schema handlers, and shows the floating view on the top activity.
package com.bytedance.ies.stark.framework

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.ies.stark.framework.ui.action.IAction
import com.bytedance.ies.stark.util.ActivityUtils
import com.bytedance.ies.stark.util.Session
import com.bytedance.ies.stark.util.StarkGlobalSp

object Stark {
    // The stand-in's own version.
    private const val VERSION = "1.0.0"
    private const val KEY_ENABLED = "stark_enabled"
    private const val KEY_FLOATING_VIEW_ENABLED = "stark_floating_view_enabled"
    private const val KEY_SERVICE_ENABLED = "stark_service_enabled"

    private var app: Application? = null

    @JvmField
    val mAppInfo = mutableMapOf<String, String>()

    private var scanIntent: Intent? = null
    private var scanResultKey: String? = null
    private var globalPanelTab: String? = null

    @JvmStatic
    fun getApplication(): Application? = app ?: AppContextHolder.getApplication()

    @JvmStatic
    fun setApplication(context: Context) {
        app = context.applicationContext as? Application ?: context as? Application
    }

    @JvmStatic
    fun isStarkEnabled(): Boolean = StarkGlobalSp.getBoolean(KEY_ENABLED, false)

    @JvmStatic
    fun setStarkEnabled(enabled: Boolean) = StarkGlobalSp.putBoolean(KEY_ENABLED, enabled)

    @JvmStatic
    fun isStarkFloatingViewEnabled(): Boolean = StarkGlobalSp.getBoolean(KEY_FLOATING_VIEW_ENABLED, false)

    @JvmStatic
    fun setStarkFloatingViewEnabled(enabled: Boolean) = StarkGlobalSp.putBoolean(KEY_FLOATING_VIEW_ENABLED, enabled)

    @JvmStatic
    fun isStarkServiceEnabled(): Boolean = StarkGlobalSp.getBoolean(KEY_SERVICE_ENABLED, false)

    @JvmStatic
    fun setStarkServiceEnabled(enabled: Boolean) = StarkGlobalSp.putBoolean(KEY_SERVICE_ENABLED, enabled)

    @JvmStatic
    fun showStarkFloatingView() {
        open(topActivity())
    }

    @JvmStatic
    fun hideStarkFloatingView() {
        close(topActivity())
    }

    // Opening shows the tools' floating view on the activity; false when there is none.
    @JvmStatic
    fun open(): Boolean {
        val activity = topActivity() ?: return false
        open(activity)
        return true
    }

    @JvmStatic
    fun open(activity: Activity?) {
        activity?.let { StarkFloatingViewManager.get()?.attach(it) }
    }

    @JvmStatic
    fun close(): Boolean = close(topActivity())

    @JvmStatic
    fun close(activity: Activity?): Boolean =
        activity != null && StarkFloatingViewManager.get()?.detach(activity) == true

    @JvmStatic
    fun openGlobalPanel(tabName: String) {
        globalPanelTab = tabName
        open()
    }

    @JvmStatic
    fun openInstancePanel(view: View): Boolean = openInstancePanel(view, null)

    @JvmStatic
    fun openInstancePanel(view: View, tabName: String?): Boolean {
        val activity = ActivityUtils.getActivityByContext(view.context) ?: return false
        globalPanelTab = tabName
        open(activity)
        return true
    }

    @JvmStatic
    fun topActivity(): Activity? = AppContextHolder.getTopActivity()

    @JvmStatic
    fun buildActions(context: Context?, actions: List<IAction>, labelColor: String?, bgColor: String?): LinearLayout? {
        context ?: return null
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            actions.forEach { addView(buildAction(context, it, labelColor, bgColor)) }
        }
    }

    @JvmStatic
    fun buildAction(context: Context?, action: IAction, labelColor: String?, bgColor: String?): View? {
        context ?: return null
        return TextView(context).apply {
            text = action.title
            labelColor?.let { setTextColor(Color.parseColor(it)) }
            bgColor?.let { setBackgroundColor(Color.parseColor(it)) }
        }
    }

    @JvmStatic
    fun getHybridDevToolVersion(): String = VERSION

    // Switching turns the tools and their floating view on or off, then runs the callback.
    @JvmStatic
    fun switchDevTool(context: Context?, enabled: Boolean, callback: Runnable?) {
        setStarkEnabled(enabled)
        setStarkFloatingViewEnabled(enabled)
        if (enabled) showStarkFloatingView() else hideStarkFloatingView()
        callback?.run()
    }

    @JvmStatic
    fun switchDevTool(context: Context?, enabled: Boolean) = switchDevTool(context, enabled, null)

    @JvmStatic
    fun addSchemaHandler(schemaHandler: ISchemaHandler) = SchemaManager.addSchemaHandler(schemaHandler)

    @JvmStatic
    fun canHandleSchema(schema: String?): Boolean = SchemaManager.canHandleSchema(schema)

    @JvmStatic
    fun handleSchema(schema: String?): Boolean = SchemaManager.handleSchema(schema)

    @JvmStatic
    fun setAppInfo(appInfo: Map<String, String>) = mAppInfo.putAll(appInfo)

    @JvmStatic
    fun setAppInfo(key: String, value: String) {
        mAppInfo[key] = value
    }

    @JvmStatic
    fun setScanIntentAndResultKey(intent: Intent, resultKey: String) {
        scanIntent = intent
        scanResultKey = resultKey
    }

    @JvmStatic
    fun putSession(key: String, value: Any?) = Session.put(key, value)

    @JvmStatic
    fun getSession(key: String): Any? = Session.get(key)
}
