package com.bytedance.ies.stark.framework

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.InputQueue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * A Window subclass that can exist without a real window. Nearly every override does nothing or
 * returns a fixed value, and content passed to setContentView or addContentView is dropped. Only
 * the decor view, the layout inflater and the context carry real state. The class is open, so
 * subclasses can supply their own decor view.
 */
open class SimpleWindow(context: Context) : Window(context) {

    /**
     * Null until getDecorView is first called, so peekDecorView returns null before then.
     */
    private var decorView: View? = null

    override fun closePanel(featureId: Int) {

    }

    override fun getDecorView(): View {
        // Creates an empty View from the window's context on first use and returns that same
        // instance afterwards.
        return decorView ?: View(context).also {
            decorView = it
        }
    }

    override fun peekDecorView(): View? = decorView

    override fun isFloating(): Boolean = false

    /**
     * Panel and shortcut actions report true, as if handled, even though nothing is done.
     */
    override fun performPanelIdentifierAction(featureId: Int, id: Int, flags: Int): Boolean = true

    /**
     * Always an empty Bundle, matching restoreHierarchyState, which ignores what it is given.
     */
    override fun saveHierarchyState(): Bundle = Bundle()

    override fun isShortcutKey(keyCode: Int, event: KeyEvent?): Boolean = false

    override fun performPanelShortcut(
        featureId: Int,
        keyCode: Int,
        event: KeyEvent?,
        flags: Int
    ): Boolean =
        true

    override fun onConfigurationChanged(newConfig: Configuration?) {

    }

    /**
     * Color getters return 0 and their setters discard the value, so a color set here never reads
     * back.
     */
    override fun getStatusBarColor(): Int = 0

    override fun setVolumeControlStream(streamType: Int) {

    }

    override fun setStatusBarColor(color: Int) {

    }

    override fun setBackgroundDrawable(drawable: Drawable?) {

    }

    override fun setResizingCaptionDrawable(drawable: Drawable?) {

    }

    override fun takeInputQueue(callback: InputQueue.Callback?) {

    }

    override fun getNavigationBarColor(): Int = 0

    override fun performContextMenuIdentifierAction(id: Int, flags: Int): Boolean = true

    override fun setChildInt(featureId: Int, value: Int) {

    }

    override fun setFeatureDrawableAlpha(featureId: Int, alpha: Int) {

    }

    override fun setDecorCaptionShade(decorCaptionShade: Int) {

    }

    override fun onActive() {

    }

    override fun setFeatureInt(featureId: Int, value: Int) {

    }

    override fun setTitle(title: CharSequence?) {

    }

    /**
     * Returns an inflater bound to the context passed to the constructor.
     */
    override fun getLayoutInflater(): LayoutInflater = LayoutInflater.from(context)

    override fun setNavigationBarColor(color: Int) {

    }

    override fun setFeatureDrawableUri(featureId: Int, uri: Uri?) {

    }

    /**
     * No view ever holds focus here.
     */
    override fun getCurrentFocus(): View? = null

    override fun setTitleColor(color: Int) {

    }

    override fun restoreHierarchyState(savedInstanceState: Bundle?) {

    }

    override fun invalidatePanelMenu(featureId: Int) {

    }

    override fun closeAllPanels() {

    }

    /**
     * The super-dispatch methods return false, reporting every event as not consumed by the
     * window.
     */
    override fun superDispatchGenericMotionEvent(event: MotionEvent?): Boolean = false

    /**
     * Reports stream 0 whatever setVolumeControlStream was given, since that setter stores
     * nothing.
     */
    override fun getVolumeControlStream(): Int = 0

    override fun superDispatchKeyEvent(event: KeyEvent?): Boolean = false

    override fun superDispatchKeyShortcutEvent(event: KeyEvent?): Boolean = false

    override fun takeKeyEvents(get: Boolean) {

    }

    override fun superDispatchTrackballEvent(event: MotionEvent?): Boolean = false

    override fun setChildDrawable(featureId: Int, drawable: Drawable?) {

    }

    override fun setFeatureDrawable(featureId: Int, drawable: Drawable?) {

    }

    override fun addContentView(view: View?, params: ViewGroup.LayoutParams?) {

    }

    override fun takeSurface(callback: SurfaceHolder.Callback2?) {

    }

    override fun togglePanel(featureId: Int, event: KeyEvent?) {

    }

    /**
     * All three setContentView overloads ignore their input; getDecorView stays an empty View
     * unless a subclass overrides it.
     */
    override fun setContentView(layoutResID: Int) {

    }

    override fun setFeatureDrawableResource(featureId: Int, resId: Int) {

    }

    override fun superDispatchTouchEvent(event: MotionEvent?): Boolean = false

    override fun setContentView(view: View?) {

    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {

    }

    override fun openPanel(featureId: Int, event: KeyEvent?) {

    }

    override fun alwaysReadCloseOnTouchAttr() {

    }

    override fun clearContentView() {

    }

    override fun onMultiWindowModeChanged() {

    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {

    }

}
