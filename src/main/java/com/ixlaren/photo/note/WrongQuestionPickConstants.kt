/*
 * Null-tolerant checks on a PickPageState, plus a helper that turns a single tap on a RecyclerView
 * into a callback via a GestureDetector.
 */
package com.ixlaren.photo.note

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Elvis binds tighter than >=, so null is compared as ERROR, and the ordering follows enum
 * declaration order.
 */
fun PickPageState?.isAtLeastIdle(): Boolean = this ?: PickPageState.ERROR >= PickPageState.IDLE

fun PickPageState?.isIdle(): Boolean = this ?: PickPageState.ERROR == PickPageState.IDLE

fun PickPageState?.isEditRect(): Boolean = this ?: PickPageState.ERROR == PickPageState.EDIT_RECT

fun PickPageState?.isMergeRect(): Boolean = this ?: PickPageState.ERROR == PickPageState.MERGE_RECT

fun RecyclerView.setSingleTapListener(onClick: () -> Unit) {
    val gesture = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onClick()
            return true
        }
    })

    addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Only onSingleTapUp returns true, so the RecyclerView intercepts at the tap's up
            // event and not during scrolls.
            return gesture.onTouchEvent(e)
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    })
}
