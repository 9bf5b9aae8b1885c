/*
 * Adapts the IHybridDevToolService and DevToolService interfaces to the Stark entry point, where
 * most methods forward their arguments to the same-named Stark function and return its result
 * unchanged. Config reads and writes go to StarkGlobalSp instead, starting activities goes to
 * ActivityUtils, and popups go to ViewUtil. The DevToolService-side methods isEnabled,
 * shouldHandleView and handleDevTool route back through this class's own isStarkEnabled and
 * switchDevTool. The class keeps no state of its own, so every value it reports comes from Stark
 * or StarkGlobalSp.
 */
package com.bytedance.ies.stark.framework.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.framework.ISchemaHandler
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.StarkFloatingViewManager
import com.bytedance.ies.stark.framework.service.DevToolService
import com.bytedance.ies.stark.framework.service.api.IHybridDevToolService
import com.bytedance.ies.stark.framework.ui.action.IAction
import com.bytedance.ies.stark.util.ActivityUtils
import com.bytedance.ies.stark.util.StarkGlobalSp
import com.bytedance.ies.stark.util.ViewUtil

class HybridDevToolService : IHybridDevToolService, DevToolService {
    /**
     * Reuses isStarkEnabled, so both interfaces report one switch and this call also goes through
     * that method's trace bracket.
     */
    override fun isEnabled(): Boolean = isStarkEnabled()

    /**
     * targetView and id are ignored: every view gets the same answer, which depends only on
     * whether Stark is enabled.
     */
    override fun shouldHandleView(targetView: View, id: String?): Boolean = isStarkEnabled()

    /**
     * Maps enable to enabled and handleAction to callback and calls the three-argument
     * switchDevTool, so the callback form of Stark.switchDevTool is used even when handleAction is
     * null.
     */
    override fun handleDevTool(context: Context?, enable: Boolean, handleAction: Runnable?) =
        switchDevTool(context, enable, handleAction)

    override fun setStarkEnabled(enabled: Boolean) {
        // Each forwarding method brackets its delegate between MethodCollector.i and
        // MethodCollector.o with one shared id; keep the pair matched when editing. If the
        // delegate throws, o is never reached because there is no finally.
        MethodCollector.i(35067)
        Stark.setStarkEnabled(enabled)
        MethodCollector.o(35067)
    }

    override fun setStarkFloatingViewEnabled(enabled: Boolean) {
        MethodCollector.i(35108)
        Stark.setStarkFloatingViewEnabled(enabled)
        MethodCollector.o(35108)
    }

    override fun showStarkFloatingView() {
        MethodCollector.i(35109)
        Stark.showStarkFloatingView()
        MethodCollector.o(35109)
    }

    override fun hideStarkFloatingView() {
        MethodCollector.i(35199)
        Stark.hideStarkFloatingView()
        MethodCollector.o(35199)
    }

    override fun setStarkServiceEnabled(enabled: Boolean) {
        MethodCollector.i(35279)
        Stark.setStarkServiceEnabled(enabled)
        MethodCollector.o(35279)
    }

    /**
     * This result also backs isEnabled and shouldHandleView, so changing its source changes all
     * three.
     */
    override fun isStarkEnabled(): Boolean {
        MethodCollector.i(35367)
        val isStarkEnabled= Stark.isStarkEnabled()
        MethodCollector.o(35367)
        return isStarkEnabled
    }

    override fun isStarkFloatingViewEnabled(): Boolean {
        MethodCollector.i(35427)
        val isStarkFloatingViewEnabled =Stark.isStarkFloatingViewEnabled()
        MethodCollector.o(35427)
        return isStarkFloatingViewEnabled
    }

    override fun isStarkServiceEnabled(): Boolean {
        MethodCollector.i(35469)
        val isStarkServiceEnabled = Stark.isStarkServiceEnabled()
        MethodCollector.o(35469)
        return isStarkServiceEnabled
    }

    override fun setApplication(context: Context) {
        MethodCollector.i(35563)
        Stark.setApplication(context)
        MethodCollector.o(35563)
    }

    /**
     * This overload returns Stark's Boolean result, while open(activity) below returns nothing.
     */
    override fun open(): Boolean {
        MethodCollector.i(35617)
        val open = Stark.open()
        MethodCollector.o(35617)
        return open
    }

    /**
     * activity may be null and is handed to Stark unchanged; any fallback for null lies in Stark.
     */
    override fun open(activity: Activity?) {
        MethodCollector.i(35650)
        Stark.open(activity)
        MethodCollector.o(35650)
    }

    override fun close(): Boolean {
        MethodCollector.i(35685)
        val close = Stark.close()
        MethodCollector.o(35685)
        return close
    }

    /**
     * Unlike open(activity), this overload returns Stark's Boolean result.
     */
    override fun close(activity: Activity?): Boolean {
        MethodCollector.i(35711)
        val close = Stark.close(activity)
        MethodCollector.o(35711)
        return close
    }

    override fun openGlobalPanel(tabName: String) {
        MethodCollector.i(35784)
        Stark.openGlobalPanel(tabName)
        MethodCollector.o(35784)
    }

    /**
     * Calls Stark's one-argument openInstancePanel rather than the two-argument form with a null
     * tabName.
     */
    override fun openInstancePanel(view: View): Boolean {
        MethodCollector.i(35832)
        val openInstancePanel = Stark.openInstancePanel(view)
        MethodCollector.o(35832)
        return openInstancePanel
    }

    /**
     * tabName may be null here and is passed through as is.
     */
    override fun openInstancePanel(view: View, tabName: String?): Boolean {
        MethodCollector.i(35868)
        val openInstancePanel = Stark.openInstancePanel(view, tabName)
        MethodCollector.o(35868)
        return openInstancePanel
    }

    override fun topActivity(): Activity? {
        MethodCollector.i(35962)
        val topActivity = Stark.topActivity()
        MethodCollector.o(35962)
        return topActivity
    }

    override fun getApplication(): Application? {
        MethodCollector.i(36042)
        val application = Stark.getApplication()
        MethodCollector.o(36042)
        return application
    }

    /**
     * context may be null, and a null LinearLayout can come back, so callers must check before
     * adding it to a hierarchy.
     */
    override fun buildActions(
        context: Context?,
        actions: List<IAction>,
        groupTitle: String?,
        color: String?
    ): LinearLayout? {
        MethodCollector.i(36094)
        val buildActions = Stark.buildActions(context, actions, groupTitle, color)
        MethodCollector.o(36094)
        return buildActions
    }

    /**
     * Builds a single action view; the arguments have the same nullability as buildActions, and a
     * null View can come back.
     */
    override fun buildAction(
        context: Context?,
        action: IAction,
        groupTitle: String?,
        color: String?
    ): View? {
        MethodCollector.i(36120)
        val buildAction = Stark.buildAction(context, action, groupTitle, color)
        MethodCollector.o(36120)
        return buildAction
    }

    override fun getHybridDevToolVersion(): String? {
        MethodCollector.i(36182)
        val hybridDevToolVersion = Stark.getHybridDevToolVersion()
        MethodCollector.o(36182)
        return hybridDevToolVersion
    }

    override fun switchDevTool(context: Context?, enabled: Boolean, callback: Runnable?) {
        MethodCollector.i(36183)
        Stark.switchDevTool(context, enabled, callback)
        MethodCollector.o(36183)
    }

    /**
     * Calls Stark's two-argument switchDevTool, not the callback form with null, so
     * handleDevTool(..., null) and this method reach different Stark overloads.
     */
    override fun switchDevTool(context: Context?, enabled: Boolean) {
        MethodCollector.i(36252)
        Stark.switchDevTool(context, enabled)
        MethodCollector.o(36252)
    }

    override fun addSchemaHandler(schemaHandler: ISchemaHandler) {
        MethodCollector.i(36253)
        Stark.addSchemaHandler(schemaHandler)
        MethodCollector.o(36253)
    }

    /**
     * The whole map goes to Stark in one call; the overload below sends a single key/value pair.
     */
    override fun setAppInfo(appInfo: Map<String, String>) {
        MethodCollector.i(36299)
        Stark.setAppInfo(appInfo)
        MethodCollector.o(36299)
    }

    override fun setAppInfo(key: String, value: String) {
        MethodCollector.i(36365)
        Stark.setAppInfo(key, value)
        MethodCollector.o(36365)
    }

    /**
     * Only checks whether Stark can handle schema, while handleSchema below asks Stark to handle
     * it; both accept null.
     */
    override fun canHandleSchema(schema: String?): Boolean {
        MethodCollector.i(36389)
        val canHandleSchema = Stark.canHandleSchema(schema)
        MethodCollector.o(36389)
        return canHandleSchema
    }

    override fun handleSchema(schema: String?): Boolean {
        MethodCollector.i(36476)
        val handleSchema = Stark.handleSchema(schema)
        MethodCollector.o(36476)
        return handleSchema
    }

    override fun setScanIntentAndResultKey(intent: Intent, resultKey: String) {
        MethodCollector.i(36559)
        Stark.setScanIntentAndResultKey(intent, resultKey)
        MethodCollector.o(36559)
    }

    /**
     * Writes straight to StarkGlobalSp, bypassing Stark; value is non-null.
     */
    override fun setHDTConfig(key: String, value: Any) {
        MethodCollector.i(36634)
        StarkGlobalSp.putObject(key, value)
        MethodCollector.o(36634)
    }

    override fun <T : Any?> getHDTConfig(key: String, clazz: Class<T>, default: T?): T? {
        MethodCollector.i(36707)
        val any = StarkGlobalSp.getObject(key, clazz, default)
        MethodCollector.o(36707)
        // The cast to T? is unchecked and erased at runtime, so if a stored value has a different
        // type, a ClassCastException appears where the caller uses it, not here.
        return any as T?
    }

    /**
     * Session values live in Stark and may be null, so getSession returning null does not tell a
     * missing key from a stored null.
     */
    override fun putSession(key: String, value: Any?) {
        MethodCollector.i(36778)
        Stark.putSession(key, value)
        MethodCollector.o(36778)
    }

    override fun getSession(key: String): Any? {
        MethodCollector.i(36867)
        val session = Stark.getSession(key)
        MethodCollector.o(36867)
        return session
    }

    /**
     * Delegates to ActivityUtils, which calls listener with an Int and a nullable Intent; activity
     * may be null.
     */
    override fun startActivity(
        activity: Activity?,
        intent: Intent,
        listener: (Int, Intent?) -> Unit
    ) {
        MethodCollector.i(36918)
        ActivityUtils.startActivity(activity, intent, listener)
        MethodCollector.o(36918)
    }

    override fun popup(text: String, view: View?, offsetX: Int, offsetY: Int, durationMs: Long) {
        MethodCollector.i(36919)
        // A null view falls back to the floating view from StarkFloatingViewManager.get(); if the
        // manager or its view is null, ViewUtil.popup receives null.
        ViewUtil.popup(
            text,
            view ?: StarkFloatingViewManager.get()?.view,
            offsetX,
            offsetY,
            durationMs
        )
        MethodCollector.o(36919)
    }
}
