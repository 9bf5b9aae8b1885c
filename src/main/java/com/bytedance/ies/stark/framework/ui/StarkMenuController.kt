/*
 * Opens and closes the debug menu as a modal dialog on the top activity and tracks it through the
 * states CLOSE, OPENING, OPEN and CLOSING. expand and collapse each act only from one resting
 * state, and a failed open falls back to CLOSE. Each state change is reported to the registered
 * listeners. The dialog is held weakly, and a live but hidden dialog is shown again instead of
 * being rebuilt.
 */
package com.bytedance.ies.stark.framework.ui

import android.app.Dialog
import android.view.ContextThemeWrapper
import android.view.ViewGroup

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.framework.MenuState
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.StarkMenu
import com.bytedance.ies.stark.framework.listener.OnMenuStateChangedListener
import com.bytedance.ies.stark.slardar.SlardarUtil
import com.bytedance.ies.stark.util.ViewUtil

import java.lang.ref.WeakReference

class StarkMenuController(container: ViewGroup) : StarkMenu {

    private val onMenuStateChangedListeners: MutableList<OnMenuStateChangedListener> = mutableListOf()

    /**
     * Weak, so the controller does not keep a dismissed dialog or its activity alive.
     */
    private var pluginDialogRef: WeakReference<Dialog>? = null

    private var menuState: MenuState = MenuState.CLOSE

    fun onResume() {

    }

    fun onPause() {

    }

    override fun expand(): Boolean {
        // Each return path pairs MethodCollector.i with MethodCollector.o using the same id.
        MethodCollector.i(34804)
        // Only CLOSE may open; on failure the state returns to CLOSE so a later call can retry.
        if (menuState != MenuState.CLOSE) {
            MethodCollector.o(34804)
            return false
        }
        setMenuState(MenuState.OPENING)
        val result = expandAsFloatView()
        if (!result) {
            setMenuState(MenuState.CLOSE)
        }
        MethodCollector.o(34804)
        return result
    }

    //MagnetView 气泡框(默认)
    private fun expandAsFloatView(): Boolean {
        MethodCollector.i(34893)
        val topActivity = Stark.topActivity() ?: run {
            MethodCollector.o(34893)
            return false
        }
        // A dialog that is still referenced but hidden is shown again.
        if (pluginDialogRef?.get() != null && pluginDialogRef?.get()?.isShowing == false) {
            pluginDialogRef?.get()?.show()
            setMenuState(MenuState.OPEN)
            MethodCollector.o(34893)
            return true
        }
        val params = ViewUtil.DebugPanelParams().apply {
            modal = true
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // 新增一个控制浮标界面显示的插件
        val pluginView =
            StarkPluginView(ContextThemeWrapper(Stark.topActivity(), R.style.DebugMenuView_Float))

        val dialog = ViewUtil.showDebugPanel(Stark.topActivity(), pluginView, params)
        pluginDialogRef = WeakReference(dialog)
        val result = if (dialog != null) {
            // 监听浮标菜单关闭
            dialog.setOnDismissListener { collapse() }
            setMenuState(MenuState.OPEN)
            true
        } else {
            false
        }
        MethodCollector.o(34893)
        return result
    }

    override fun collapse(): Boolean {
        MethodCollector.i(34977)
        // Only OPEN may close, so repeated collapse calls return false.
        if (menuState != MenuState.OPEN) {
            MethodCollector.o(34977)
            return false
        }
        setMenuState(MenuState.CLOSING)
        SlardarUtil.Builder("global_panel_hide").build().post()
        val result = collapseAsFloatView()
        MethodCollector.o(34977)
        return result
    }

    private fun collapseAsFloatView(): Boolean {
        MethodCollector.i(35003)
        pluginDialogRef?.get()?.let {
            it.dismiss()
        }
        // CLOSE is set whether or not the dialog is still referenced.
        setMenuState(MenuState.CLOSE)
        MethodCollector.o(35003)
        return true
    }

    override fun getMenuState(): MenuState {
        return menuState
    }

    private fun setMenuState(state: MenuState) {
        // Listeners are told only about real changes, in the order they were added.
        if (menuState != state) {
            menuState = state
            onMenuStateChangedListeners.forEach {
                it.onMenuStateChanged(state)
            }
        }
    }

    override fun addOnMenuStateChangedListener(onMenuStateChangedListener: OnMenuStateChangedListener) {
        // Duplicates are allowed; remove takes out one occurrence and reports whether it found
        // one.
        onMenuStateChangedListeners.add(onMenuStateChangedListener)
    }

    override fun removeOnMenuStateChangedListener(onMenuStateChangedListener: OnMenuStateChangedListener): Boolean {
        return onMenuStateChangedListeners.remove(onMenuStateChangedListener)
    }
}
