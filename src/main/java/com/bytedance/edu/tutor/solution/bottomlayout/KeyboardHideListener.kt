/*
 * Reacts to keyboard show and hide events from the input bar by changing the buttons of a
 * UniteBottomLayout. When the keyboard appears, it hides both retake buttons and the
 * add-to-notebook button. When the keyboard goes away, it shows again only the buttons whose
 * visibility flags on the layout are true. On every event it then restyles the input bar for the
 * new keyboard state.
 */
package com.bytedance.edu.tutor.solution.bottomlayout

import android.widget.TextView
import com.bytedance.edu.tutor.im.common.CommonInputContainer
import com.bytedance.edu.tutor.im.panel.KeyboardHideStatus
import com.bytedance.edu.tutor.solution.inputbar.ChatInputBarUISate
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionInputBar
import com.bytedance.edu.tutor.tools.ViewUtils
import com.edu.tutor.guix.button.TutorButton

class KeyboardHideListener(
    private val bar: ChatSolutionInputBar,
    private val layout: UniteBottomLayout
) : CommonInputContainer.KeyboardListener {

    /**
     * z means the keyboard is now visible, as its pass-through to
     * updateInputConfig(keyboardVisible) shows.
     */
    override fun onKeyboardVisibilityChanged(z: Boolean, hideStatus: KeyboardHideStatus) {
        // Keep the buttons hidden while the keyboard is up, or when it was only hidden to switch
        // input method in quote mode
        if (z || (hideStatus == KeyboardHideStatus.HIDE_BY_CHANGE_INPUT_METHOD && bar.findViewById<ChatSolutionInputBar>(R.id.solution_input_bar).inputBarUIMode == ChatInputBarUISate.QUOTE)) {
            ViewUtils.hide(layout.findViewById<TutorButton>(R.id.solution_retake_small_big))
            ViewUtils.hide(layout.findViewById<TextView>(R.id.solution_retake_small))
            ViewUtils.hide(layout.findViewById<TextView>(R.id.solution_add_notebook))
        } else {
            // The flags come from the layout's setters, so a button the layout has turned off
            // stays hidden here.
            if (layout.reTakeBigVisible) {
                ViewUtils.show(layout.findViewById<TutorButton>(R.id.solution_retake_small_big))
            }
            if (layout.reTakeSmallVisible) {
                ViewUtils.show(layout.findViewById<TextView>(R.id.solution_retake_small))
            }
            if (layout.addNoteBookVisible) {
                ViewUtils.show(layout.findViewById<TextView>(R.id.solution_add_notebook))
            }
        }
        // This runs in both branches, so the input bar's styling follows the keyboard even when
        // the buttons stay hidden in quote mode.
        layout.updateInputConfig(z)
    }
}
