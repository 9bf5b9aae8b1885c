package com.edu.tutor.guix.button

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Long press on one view: a finger held for the system long-press timeout without leaving
 * [longPressRange] pixels of where it went down performs the view's long click; a shorter press
 * that stays in range is its click. [release] stops watching the view and drops a pending press.
 * With [setListeners] the press is reported instead: its start, its end, a cancel once the finger
 * is released more than [threshold] dp outside the view (entering and leaving that zone are
 * reported too), and a press released before it started. No press starts while [enabled] is false.
 */
class LongPressHelper(private val view: View) {
    var longPressRange: Int = ViewConfiguration.get(view.context).scaledTouchSlop

    private var downX = 0f
    private var downY = 0f
    private var pressed = false
    var threshold = 0
    var enabled = true
    private var listeners: PressListeners? = null
    private var started = false
    private var inCancelZone = false
    private val longPress = Runnable {
        pressed = false
        val callbacks = listeners
        if (callbacks == null) view.performLongClick() else { started = true; callbacks.onStart() }
    }

    fun setListeners(
        onStart: () -> Unit, onEnd: () -> Unit, onEnterCancel: () -> Unit,
        onEnterNormal: () -> Unit, onCancel: () -> Unit, onShort: () -> Unit
    ) {
        listeners = PressListeners(onStart, onEnd, onEnterCancel, onEnterNormal, onCancel, onShort)
    }

    private class PressListeners(
        val onStart: () -> Unit, val onEnd: () -> Unit, val onEnterCancel: () -> Unit,
        val onEnterNormal: () -> Unit, val onCancel: () -> Unit, val onShort: () -> Unit
    )

    private fun isOutside(event: MotionEvent): Boolean {
        val margin = threshold * view.resources.displayMetrics.density
        return event.x < -margin || event.y < -margin || event.x > view.width + margin || event.y > view.height + margin
    }

    init {
        view.setOnTouchListener { _, event -> onTouch(event) }
    }

    private fun onTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (!enabled) return false
                started = false
                inCancelZone = false
                downX = event.x
                downY = event.y
                pressed = true
                view.postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
            }
            MotionEvent.ACTION_MOVE -> if (started) {
                if (isOutside(event) != inCancelZone) {
                    inCancelZone = !inCancelZone
                    listeners?.let { if (inCancelZone) it.onEnterCancel() else it.onEnterNormal() }
                }
            } else if (abs(event.x - downX) > longPressRange || abs(event.y - downY) > longPressRange) {
                pressed = false
                view.removeCallbacks(longPress)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.removeCallbacks(longPress)
                val callbacks = listeners
                if (started) callbacks?.let { if (inCancelZone || event.actionMasked == MotionEvent.ACTION_CANCEL) it.onCancel() else it.onEnd() }
                else if (pressed && event.actionMasked == MotionEvent.ACTION_UP) { if (callbacks == null) view.performClick() else callbacks.onShort() }
                pressed = false
                started = false
            }
        }
        return true
    }

    fun release() {
        pressed = false
        view.removeCallbacks(longPress)
        view.setOnTouchListener(null)
    }
}
