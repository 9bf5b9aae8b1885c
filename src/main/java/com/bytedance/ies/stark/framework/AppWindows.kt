/*
 * Intercepts the app's own window additions by swapping WindowManagerGlobal's static window
 * session for a reflection proxy, so that each addToDisplay call triggers a look at the newest
 * root view. A root whose class name contains "DecorView" gets a detach listener, and its window
 * callback is wrapped in WindowCallback and recorded under the decor view's hash code; listeners
 * then receive onPageIn. On detach the entry is removed and onPageOut is reported. WindowCallback
 * forwards everything to the original callback, but while enabled it first feeds touches to
 * listeners and can route a whole gesture to an unwrapped base callback.
 */
package com.bytedance.ies.stark.framework

import android.app.Activity
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout

import com.WindowDecorViews
import com.bytedance.ies.stark.framework.ui.StarkFloatingView

import java.lang.ref.WeakReference
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

internal class AppWindows {

    /**
     * Written both at registration and on every re-wrap by the layout listener, and removed in
     * onViewRootRemoved; since values are weak, get() can return null once the wrapper is no
     * longer referenced elsewhere, and then page-out is skipped.
     */
    val viewRoot2WindowCallback = mutableMapOf<Int, WeakReference<WindowCallback?>>()

    private lateinit var classWindowManagerGlobal: Class<*>
    /**
     * Being initialized is the marker initHookIfNeeded checks; it is set only after
     * getWindowSession succeeds, so an earlier failure lets the next enable retry.
     */
    private lateinit var windowSession: Any

    /**
     * Null when the class cannot be loaded; WindowCallback then never sets baseCallback, and the
     * floating-view routing in dispatchTouchEvent is skipped.
     */
    val xiguaWindowCallbackClazz by lazy {
        kotlin.runCatching {
            Class.forName("com.ixigua.commonui.view.window.WindowCallbackWrapper")
        }.getOrNull()
    }

    var isEnabled = false
        set(value) {
            field = value
            if (value) {
                initHookIfNeeded()
            }
        }

    /**
     * Default no-op bodies let implementers override only the events they need.
     */
    interface EventListener {
        fun onPageIn(window: Window, rootView: View, pageName: String) = Unit
        fun onPageOut(window: Window, rootView: View, pageName: String) = Unit
        fun onTouchEvent(rootView: View, event: MotionEvent) = Unit
    }

    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners during dispatch.
     */
    internal val listeners = CopyOnWriteArrayList<EventListener>()

    fun addListener(listener: EventListener) = listeners.add(listener)
    fun removeListener(listener: EventListener) = listeners.remove(listener)

    /**
     * Must not be read before classWindowManagerGlobal is assigned: the lateinit access would
     * throw, runCatching would turn that into null, and lazy would keep that null for good.
     */
    private val wmg by lazy {
        kotlin.runCatching {
            classWindowManagerGlobal.getDeclaredMethod("getInstance").apply {
                isAccessible = true
            }.invoke(null)
        }.getOrNull()
    }

    private val fieldRoots by lazy {
        kotlin.runCatching {
            classWindowManagerGlobal.getDeclaredField("mViews").apply {
                isAccessible = true
            }
        }.getOrNull()
    }

    private fun initHookIfNeeded() {
        if (::windowSession.isInitialized) return

        // Order matters: the class must be set before the proxy is built, and roots added before
        // the hook never reach the proxy, so they are handled right after it.
        kotlin.runCatching {
            classWindowManagerGlobal = Class.forName("android.view.WindowManagerGlobal")

            hookAddToDisplay()
            handleAlreadyAddedViewRoots()
        }.onFailure { XDBLog.e(TAG, it) }
    }

    private fun hookAddToDisplay() {
        kotlin.runCatching {
            // Static method, hence invoke(null); it yields the process-wide session that the proxy
            // wraps.
            windowSession = classWindowManagerGlobal.getDeclaredMethod("getWindowSession").invoke(null)
            val sessionClass: Class<*> = windowSession.javaClass
            // Implements every interface of the real session's class, so it can stand in for
            // sWindowSession and forward each call.
            val session = Proxy.newProxyInstance(
                sessionClass.classLoader, sessionClass.interfaces,
                object : InvocationHandler {
                    override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
                        // The real session runs first, and InvocationTargetException is unwrapped
                        // so callers see the session's own exception.
                        val res = try {
                            if (args == null) {
                                method.invoke(windowSession)
                            } else {
                                method.invoke(windowSession, *args)
                            }
                        } catch (e: InvocationTargetException) {
                            throw e.targetException ?: e
                        }
                        // The prefix match catches any method named addToDisplay or a longer
                        // variant; errors are logged only, so the caller still gets the real
                        // result.
                        if (method.name.startsWith("addToDisplay")) kotlin.runCatching {
                            onAddToDisplayCalled()
                        }.onFailure {
                            WindowDecorViews.log(TAG, "onAddToDisplayCalled failed", it)
                        }
                        return res
                    }
                })
            // Static field, so set(null, ...) replaces it for every later lookup of the session.
            classWindowManagerGlobal.getDeclaredField("sWindowSession").apply {
                isAccessible = true
                set(null, session)
            }
        }.onFailure { XDBLog.e(TAG, it) }
    }

    private fun getRootViews(): ArrayList<View> {
        // A missing field, a missing instance or any failure all give an empty list, so callers
        // never handle null.
        return kotlin.runCatching {
            fieldRoots?.get(wmg) as ArrayList<View>? ?: ArrayList()
        }.getOrDefault(ArrayList())
    }

    /**
     * Relies on the newly added root being the last entry of mViews when the real call returns.
     */
    fun onAddToDisplayCalled() {
        onViewRootAddedToDisplay(getViewRootFromWindowManagerGlobal())
    }

    private fun handleAlreadyAddedViewRoots() {
        getRootViews().forEach { onViewRootAddedToDisplay(it) }
    }

    /**
     * Swallows and logs failures, so one bad root cannot break the proxy call or the loop over
     * existing roots.
     */
    private fun onViewRootAddedToDisplay(view: View?) {
        kotlin.runCatching {
            doOnViewRootAddedToDisplay(view)
        }.onFailure {
            WindowDecorViews.log(TAG, "onViewRootAddedToDisplay: ", it)
        }
    }

    private fun doOnViewRootAddedToDisplay(decorView: View?) {
        if (decorView == null) return
        val name = decorView.javaClass.name
        // Name match, not a type check, so PopupDecorView also passes while plain views added
        // straight through WindowManager are skipped.
        if (!name.contains("DecorView")) return

        // New window 移除
        decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit
            // Removes itself so it fires once; the detached view has the same hash code used as
            // the map key.
            override fun onViewDetachedFromWindow(v: View?) {
                decorView.removeOnAttachStateChangeListener(this)
                v?.let { onViewRootRemoved(it) }
            }
        })

        val window = getWindowFromDecorView(decorView)
        if (window != null) {
            // Windows without a callback are not wrapped, but listeners still get onPageIn.
            window.callback?.let { cb ->
                WindowCallback(cb, window, decorView).let {
                    viewRoot2WindowCallback[decorView.hashCode()] = WeakReference(it)
                    window.callback = it
                }
            }
            if (isEnabled) listeners.forEach { it.onPageIn(window, decorView, window.getPageName()) }
            // If other code later replaces window.callback, the next layout pass wraps the new
            // callback again and updates the map entry.
            val llistener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (window.callback !is WindowCallback) {
                        window.callback?.let { cb ->
                            WindowCallback(cb, window, decorView).let {
                                viewRoot2WindowCallback[decorView.hashCode()] = WeakReference(it)
                                window.callback = it
                            }
                        }
                    }
                }
            }
            decorView.viewTreeObserver.addOnGlobalLayoutListener(llistener)
        }
    }

    private fun getWindowFromDecorView(decorView: View): Window? {
        // A null mWindow fails the non-null cast and throws, which onViewRootAddedToDisplay
        // catches.
        try {
            return decorView.javaClass.getDeclaredField("mWindow").apply {
                isAccessible = true
            }.get(decorView) as Window
        } catch (e: NoSuchFieldException) {
            val name = decorView.javaClass.name
            // Only for PopupDecorView is a SimulatedWindow built; one that is not a FrameLayout
            // yields null, as does any other class.
            if (name.contains("PopupDecorView")) {
                try {
                    return SimulatedWindow(Stark.getApplication()!!, decorView as FrameLayout)
                } catch (castException: ClassCastException) {
                }
            }
            return null
        }
    }

    private fun getViewRootFromWindowManagerGlobal(): View? {
        return getRootViews().lastOrNull()
    }

    /**
     * The entry is removed even while disabled so the map does not keep stale keys; page-out needs
     * both isEnabled and a live wrapper.
     */
    fun onViewRootRemoved(view: Any) {
        val cb = viewRoot2WindowCallback.remove(view.hashCode())
        if (isEnabled) {
            cb?.get()?.let {
                val window = it.window
                listeners.forEach { listener -> listener.onPageOut(window, it.rootView, window.getPageName()) }
            }
        }
    }

    /**
     * Only an Activity context gives a name; any other context yields an empty name.
     */
    private fun Window.getPageName(): String {
        return context.let {
            when (it) {
                is Activity -> it.javaClass.simpleName
                else -> ""
            }
        }
    }

    /**
     * Edges are inclusive: a 50×40 view at (100, 200) accepts x from 100 to 150 and y from 200 to
     * 240.
     */
    fun inRangeOfView(view: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        return event.x >= x && event.x <= x + view.width
            && event.y >= y && event.y <= y + view.height
    }

    /**
     * Inner so it can read isEnabled, listeners and inRangeOfView of the owning instance.
     */
    inner class WindowCallback(
        private val origin: Window.Callback,
        val window: Window,
        val rootView: View
    ) : Window.Callback {

        /**
         * Decided on ACTION_DOWN and kept for the rest of the gesture, then reset at the next
         * ACTION_DOWN.
         */
        var isXiGuaDown = false
        var baseCallback: Window.Callback? = null

        /**
         * When the original callback is an instance of the loaded wrapper class, its mWrapped
         * field becomes baseCallback.
         */
        init {
            val clz = xiguaWindowCallbackClazz
            if (clz != null) kotlin.runCatching {
                if (clz.isAssignableFrom(origin.javaClass)) {
                    baseCallback = clz.getDeclaredField("mWrapped").apply {
                        isAccessible = true
                    }.get(origin) as Window.Callback
                }
            }.onFailure {
                XDBLog.e("core", it)
            }
        }

        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            if (isEnabled) {
                if (baseCallback != null) {
                    // The check runs only on ACTION_DOWN: a down inside any StarkFloatingView
                    // child of the root claims the whole gesture.
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        isXiGuaDown = false
                        // 悬浮窗内的事件不分发给原 callback
                        (rootView as? ViewGroup)?.let {
                            for (i in 0 until it.childCount) {
                                val child = it.getChildAt(i)
                                if (child is StarkFloatingView && inRangeOfView(child, event)) {
                                    isXiGuaDown = true
                                }
                            }
                        }
                    }
                    if (isXiGuaDown) {
                        // Such gestures skip the listeners and the original callback and go only
                        // to the unwrapped callback.
                        return baseCallback!!.dispatchTouchEvent(event)
                    } else {
                        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                            isXiGuaDown = false
                        }
                    }
                }
                // Each listener runs inside runCatching, so one throwing neither stops the others
                // nor blocks dispatch.
                listeners.forEach { l -> runCatching { l.onTouchEvent(rootView, event) } }
                if (shouldDisableUserInteraction()) return true
            }
            return origin.dispatchTouchEvent(event)
        }

        /**
         * 直接转发给原生事件，不做事件拦截
         */
        fun dispatchTouchEventToOrigin(event: MotionEvent): Boolean {
            return origin.dispatchTouchEvent(event)
        }

        /**
         * Key events are never intercepted or shown to listeners.
         */
        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            return origin.dispatchKeyEvent(event)
        }

        /**
         * 直接转发给原生事件，不做事件拦截
         */
        fun dispatchKeyEventToOrigin(event: KeyEvent): Boolean {
            return origin.dispatchKeyEvent(event)
        }

        private fun shouldDisableUserInteraction() = false

        /**
         * From here on every override passes its arguments to origin unchanged.
         */
        override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean =
            origin.dispatchGenericMotionEvent(event)

        override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean =
            origin.dispatchKeyShortcutEvent(event)

        override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean =
            origin.dispatchPopulateAccessibilityEvent(event)

        override fun dispatchTrackballEvent(event: MotionEvent?): Boolean =
            origin.dispatchTrackballEvent(event)

        override fun onActionModeFinished(mode: ActionMode?) = origin.onActionModeFinished(mode)

        override fun onActionModeStarted(mode: ActionMode?) = origin.onActionModeStarted(mode)

        override fun onAttachedToWindow() = origin.onAttachedToWindow()

        override fun onContentChanged() = origin.onContentChanged()

        override fun onCreatePanelMenu(p0: Int, p1: Menu): Boolean =
            origin.onCreatePanelMenu(p0, p1)

        override fun onCreatePanelView(featureId: Int): View? = origin.onCreatePanelView(featureId)

        override fun onDetachedFromWindow() = origin.onDetachedFromWindow()

        override fun onMenuItemSelected(p0: Int, p1: MenuItem): Boolean =
            origin.onMenuItemSelected(p0, p1)

        override fun onMenuOpened(p0: Int, p1: Menu): Boolean =
            origin.onMenuOpened(p0, p1)

        override fun onPanelClosed(p0: Int, p1: Menu) =
            origin.onPanelClosed(p0, p1)

        override fun onPreparePanel(p0: Int, p1: View?, p2: Menu): Boolean =
            origin.onPreparePanel(p0, p1, p2)

        override fun onSearchRequested(): Boolean = origin.onSearchRequested()

        override fun onSearchRequested(searchEvent: SearchEvent?): Boolean =
            origin.onSearchRequested(searchEvent)

        override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) =
            origin.onWindowAttributesChanged(attrs)

        override fun onWindowFocusChanged(hasFocus: Boolean) = origin.onWindowFocusChanged(hasFocus)

        override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? =
            origin.onWindowStartingActionMode(callback)

        override fun onWindowStartingActionMode(
            callback: ActionMode.Callback?,
            type: Int
        ): ActionMode? = origin.onWindowStartingActionMode(callback, type)

    }

}
