/*
 * Shows a bottom dialog that invites the user to turn on the memory feature and records the
 * choice. The view tree is inflated once when the dialog is built. onCreate sets it as content and
 * switches off focus on every view. onStart wires the buttons: close and not-now just dismiss, and
 * not-now also tracks a click. The open button stores MemoryState.MemoryOpen.value before tracking
 * and dismissing. onStart also paints a white panel background whose corner rounding depends on
 * pad detection.
 */
package com.bytedance.edu.tutor.live.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.tutor.R
import com.bytedance.edu.tutor.live.util.LiveTutorStorage
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import hippo.api.ai_tutor.biz.kotlin.MemoryState

/**
 * Configures the base dialog so the soft keyboard stays hidden and the window is neither resized
 * nor panned for it.
 */
class LiveTutorMemoryTipView(context: Context) : BaseBottomDialog(context, {
    softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
    customHandleSoftInput = true
    enablePadAdapter = true
}) {
    private val finalView: View = layoutInflater.inflate(R.layout.view_tutor_memory_tip, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        MethodCollector.i(10067);
        super.onCreate(savedInstanceState)
        setContentView(finalView)
        // Runs after setContentView on the same tree, so no view in the dialog can take focus,
        // either by key or by touch.
        disableFocus(finalView)
        MethodCollector.o(10067);
    }

    override fun onStart() {
        MethodCollector.i(10091);
        super.onStart()
        TutorLiveManager.logDebug("[LiveTutorMemoryTipView] Enter onStart")
        // Applies the same soft input flags as the constructor block directly to the window; this
        // is skipped if window is null.
        this.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        finalView.findViewById<View>(R.id.view_memory_close)?.let {
            it.setClickListener {
                dismiss()
            }
        }

        finalView.findViewById<View>(R.id.view_memory_btn_undo)?.let {
            it.setClickListener {
                TutorLiveManager.getTutorTrackerService()?.trackButtonClick("not_now", "personalize_pop")
                dismiss()
            }
        }

        // Only this button writes to storage; close and not-now leave the stored memory state
        // unchanged.
        finalView.findViewById<View>(R.id.view_memory_btn_el)?.let {
            it.setClickListener {
                LiveTutorStorage.setMemoryState(MemoryState.MemoryOpen.value)
                TutorLiveManager.getTutorTrackerService()?.trackButtonClick("open_now", "personalize_pop")
                dismiss()
            }
        }

        finalView.findViewById<View>(R.id.view_memory_dialog)?.let {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.WHITE)
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            // cornerRadii holds x and y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. On a pad all eight values are 20 dp; otherwise only the two top
            // corners are rounded.
            gradientDrawable.cornerRadii = if (PadAdapter.detectPad()) {
                floatArrayOf(
                    dpToPxFloat(20),
                    dpToPxFloat(20),
                    dpToPxFloat(20),
                    dpToPxFloat(20),
                    dpToPxFloat(20),
                    dpToPxFloat(20),
                    dpToPxFloat(20),
                    dpToPxFloat(20)
                )
            } else {
                // 设置左上角和右上角的圆角
                floatArrayOf(
                    dpToPxFloat(20), dpToPxFloat(20), // 左上角
                    dpToPxFloat(20), dpToPxFloat(20), // 右上角
                    dpToPxFloat(0), dpToPxFloat(0), // 右下角
                    dpToPxFloat(0), dpToPxFloat(0)  // 左下角
                )
            }
            it.background = gradientDrawable
        }
        MethodCollector.o(10091);
    }

    // Clears both focus flags on this view, then recurses depth first through every descendant.
    private fun disableFocus(view: View) {
        MethodCollector.i(10138);
        view.isFocusable = false
        view.isFocusableInTouchMode = false

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                disableFocus(view.getChildAt(i)) // Recursively disable focus for all children
            }
        }
        MethodCollector.o(10138);
    }

    companion object
}
