/*
 * Wraps the behavior attached to one bottom sheet view, so that callers set its state, peek
 * height, half-expanded ratio, dragging and anchor through a single object. It also hands state
 * changes and slide distances to two lambdas that callers can replace. The constructor sets the
 * ratio, registers one callback on the behavior and only then applies the initial state. That
 * callback forwards each change and afterwards updates the locally kept previous and current
 * states.
 */
package com.bytedance.edu.tutor.solution.b

import android.view.View
import com.bytedance.edu.tutor.view.app.CustomBottomSheetBehavior

/**
 * 解析页面 BottomSheet 控制器
 * 统一管理状态和监听器
 */
class BottomSheetController(
    private val bottomSheetView: View,
    state: Int
) {
    /**
     * Obtained once from the view and shared by every method here, so all setters and getters act
     * on the same behavior instance.
     */
    val behavior: CustomBottomSheetBehavior<View> = CustomBottomSheetBehavior.from(bottomSheetView)
    /**
     * Tracks the state as seen by the registered callback and starts at the constructor value;
     * getState() does not read it but queries the behavior directly.
     */
    private var state = state
    /**
     * Stays null until the first state change has been handled.
     */
    var lastState: Int? = null
    private var stateCallback: (lastState: Int?, newState: Int) -> Unit = { _, _ -> }
    private var slideCallback: (value: Float) -> Unit = {}

    init {
        setHalfExpandedRatio(0.25f)
        behavior.addBottomSheetCallback(object : CustomBottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // The listener gets lastState before it is updated; the two assignments below then
                // move the previously kept state into lastState and store newState.
                stateCallback(lastState, newState)
                lastState = this@BottomSheetController.state
                this@BottomSheetController.state = newState
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Converts the fractional offset to pixels of travel above the peek height, e.g.
                // offset 0.5 with height 1000 and peek 200 gives 400.
                slideCallback(slideOffset * (bottomSheet.height - behavior.getPeekHeight()))
            }
        })
        // Applied after the callback is registered, so any state change this call reports reaches
        // the callback.
        setState(state)
    }

    // 设置状态
    fun setState(state: Int) {
        behavior.setState(state)
    }

    // 设置状态变化监听器
    fun setStateCallback(callback: (lastState: Int?, newState: Int) -> Unit) {
        this.stateCallback = callback
    }

    // 设置滑动监听器
    fun setSlideCallback(listener: (value: Float) -> Unit) {
        this.slideCallback = listener
    }

    val slideOffset: Float
        get() = behavior.slideOffset

    fun setHalfExpandedRatio(value: Float) {
        behavior.setHalfExpandedRatio(value)
    }

    fun setDraggable(value: Boolean) {
        behavior.draggable = value
    }

    // 设置 PeekHeight
    fun setPeekHeight(height: Int) {
        behavior.setPeekHeight(height)
    }

    // 设置 Anchor 视图
    fun setAnchorView(anchorView: View?) {
        behavior.anchorView = anchorView
    }

    fun getState(): Int = behavior.getState()

    fun getPeekHeight(): Int = behavior.getPeekHeight()

    fun setDraggableLater(value: Boolean) {
        // Posting defers the change until the view's message queue runs it, rather than applying
        // it during the current call.
        bottomSheetView.post {
            behavior.setDraggable(value)
        }
    }
}
