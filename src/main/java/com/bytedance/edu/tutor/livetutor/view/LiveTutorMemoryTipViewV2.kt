/*
 * A bottom-sheet dialog that shows a memory tip with three buttons while keeping the soft keyboard
 * hidden. onCreate sets the layout and removes focusability from every view in it, so nothing
 * inside can take input focus. onStart reapplies the soft input mode, wires each button to walk up
 * the callback registry chain and call the matching TipCallback method, and gives the container a
 * white rounded background.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import callbacks.CallbackRegistry
import com.brisabex.hippo.R
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import device.DeviceConfig
import dialogs.DialogLifecycle
import memorytip.TipCallback
import uikit.dpFloat
import uikit.setOnClick

class LiveTutorMemoryTipViewV2(
    context: Context
) : BaseBottomDialog(context, {
    /**
     * The same soft input mode is set again in onStart, once the dialog window exists.
     */
    this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    this.setCustomHandleSoftInput(true)
    this.setEnablePadAdapter(true)
}), DialogLifecycle<LiveTutorMemoryTipViewV2> {
    private val contentView: View = layoutInflater.inflate(R.layout.live_tutor_memory_tip_v2, null)
    // Button clicks start their walk at this registry's parent, so callbacks held directly here
    // are never reached by that walk.
    val callbackRegistry = CallbackRegistry(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView)
        disableFocusRecursively(contentView)
    }

    override fun onStart() {
        super.onStart()
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        contentView.findViewById<View>(R.id.ad2)?.setOnClick {
            // The walk goes from the nearest ancestor registry outward; each callback that is a
            // TipCallback is notified, and all other callbacks are skipped.
            var registry = callbackRegistry.parent
            while (registry != null) {
                for (callback in registry.callbacks) {
                    (callback as? TipCallback)?.onFirstButtonClick()
                }
                registry = registry.parent
            }
        }

        contentView.findViewById<View>(R.id.ad1)?.setOnClick {
            var registry = callbackRegistry.parent
            while (registry != null) {
                for (callback in registry.callbacks) {
                    (callback as? TipCallback)?.onSecondButtonClick()
                }
                registry = registry.parent
            }
        }

        contentView.findViewById<View>(R.id.ad3)?.setOnClick {
            var registry = callbackRegistry.parent
            while (registry != null) {
                for (callback in registry.callbacks) {
                    (callback as? TipCallback)?.onThirdButtonClick()
                }
                registry = registry.parent
            }
        }

        // GradientDrawable radii are x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. In RTL all four corners are rounded to 20dp; otherwise only the two top
        // corners are rounded and the bottom stays square.
        contentView.findViewById<View>(R.id.adx)?.apply {
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                shape = GradientDrawable.RECTANGLE
                if (DeviceConfig.isRtl()) {
                    cornerRadii = floatArrayOf(
                        20.dpFloat, 20.dpFloat,
                        20.dpFloat, 20.dpFloat,
                        20.dpFloat, 20.dpFloat,
                        20.dpFloat, 20.dpFloat
                    )
                } else {
                    cornerRadii = floatArrayOf(
                        20.dpFloat, 20.dpFloat,
                        20.dpFloat, 20.dpFloat,
                        0.dpFloat, 0.dpFloat,
                        0.dpFloat, 0.dpFloat
                    )
                }
            }
        }
    }


    // A depth-first walk: the view itself is changed first, then each child of a ViewGroup in
    // index order.
    private fun disableFocusRecursively(view: View) {
        // 递归禁用所有子视图的焦点能力
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                disableFocusRecursively(view.getChildAt(i))
            }
        }
    }


    // DialogLifecycle gets the dialog itself as its instance.
    override val instance: LiveTutorMemoryTipViewV2
        get() = this

    companion object
}
