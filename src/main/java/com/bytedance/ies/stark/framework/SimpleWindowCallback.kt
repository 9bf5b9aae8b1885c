/*
 * A Window.Callback with inert defaults, so a subclass overrides only the callbacks it needs.
 * Lifecycle and change notifications do nothing, and every dispatch or menu hook returns false or
 * null.
 */
package com.bytedance.ies.stark.framework

import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

open class SimpleWindowCallback : Window.Callback {

    override fun onWindowFocusChanged(hasFocus: Boolean) {
    }

    override fun onActionModeFinished(mode: ActionMode?) {
    }

    override fun onContentChanged() {
    }

    /**
     * Search requests are refused, so this callback starts no search UI.
     */
    override fun onSearchRequested(): Boolean = false

    override fun onCreatePanelView(featureId: Int): View? = null

    /**
     * Returning false from onCreatePanelMenu and onPreparePanel means no panel menu is ever shown.
     */
    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean = false

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean = false

    override fun onActionModeStarted(mode: ActionMode?) {
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
    }

    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean = false

    override fun onPreparePanel(featureId: Int, v: View?, menu: Menu): Boolean = false

    /**
     * Null tells the window that this callback starts no action mode.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? = null

    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
    }

    override fun onWindowStartingActionMode(
        callback: ActionMode.Callback?,
        type: Int
    ): ActionMode? = null

    /**
     * False from each dispatch method reports the event as not consumed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean = false

    override fun onAttachedToWindow() {
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean = false

    override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean = false

    override fun dispatchTouchEvent(event: MotionEvent): Boolean = false

    override fun onDetachedFromWindow() {
    }

    override fun dispatchTrackballEvent(event: MotionEvent): Boolean = false

    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean = false

    /**
     * Adds no text to accessibility events and reports them as not populated.
     */
    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent): Boolean = false

}
