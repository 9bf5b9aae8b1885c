/*
 * Hosts the solution page's chat input bar together with three action buttons (add to notebook,
 * small retake, big retake), and hides the buttons whenever the input panel or voice input
 * expands. Each set…Visible call records the wanted visibility in a flag and applies it. The init
 * callbacks read those flags when the panel or voice input collapses, so only buttons still wanted
 * reappear. Panel callbacks also call applyLayoutMode to switch the input bar between expanded and
 * collapsed padding, margins, corner radius and text size.
 */
package com.bytedance.edu.tutor.solution.bottomlayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import anim.animSet
import com.bytedance.edu.tutor.solution.databinding.SolutionLayoutCorrectionBottomBarV3Binding
import com.bytedance.edu.tutor.solution.inputbar.ChatInputBarUIState
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionChatInputBarV3
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadSizeConfig
import com.bytedance.edu.tutor.voice.input.KeyboardHideStatus
import com.bytedance.edu.tutor.voice.input.TutorInputContainer
import com.edu.tutor.guix.button.TutorButton
import device.DeviceConfig
import interpolator.Interpolators
import uikit.DimenUtils
import uikit.ScreenConfig
import uikit.fixIgnoreClick
import uikit.hide
import uikit.show

class UniteBottomLayoutV3(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs), BottomLayout<ChatSolutionChatInputBarV3> {

    /**
     * Inflates the bar's views directly into this LinearLayout; the getters below read through the
     * binding on each access.
     */
    private val binding = SolutionLayoutCorrectionBottomBarV3Binding.inflate(
        LayoutInflater.from(context), this
    )

    val solution_input_bar: ChatSolutionChatInputBarV3 get() = binding.solutionInputBar
    val solution_add_notebook: TextView get() = binding.solutionAddNotebook
    val solution_retake_small: TextView get() = binding.solutionRetakeSmall
    val solution_retake_small_big: TutorButton get() = binding.solutionRetakeSmallBig

    private var inputBarVisible = true
    /**
     * Wanted visibility of each button, read whenever the panel or voice input collapses. Writing
     * a field directly changes nothing on screen until the next collapse, while the setters also
     * apply it at once.
     */
    @JvmField
    var addNoteBookVisible: Boolean = true
    @JvmField
    var reTakeVisible: Boolean = true
    @JvmField
    var reTakeBigVisible: Boolean = true

    init {
        gravity = Gravity.CENTER
        solution_input_bar.monitorPanelExpand(object : TutorInputContainer.OnInputAnimListener {
            override fun onStart(isInputListVisible: Boolean, hideStatus: KeyboardHideStatus) {
                // Buttons are hidden while the input list is visible, and also when the keyboard
                // hides because of an input-method switch in QUOTE mode. Otherwise each button
                // reappears only if its flag allows. Example: with reTakeVisible false, a collapse
                // shows the big retake and notebook buttons but keeps the small retake hidden.
                if (isInputListVisible ||
                    (hideStatus == KeyboardHideStatus.HIDE_BY_CHANGE_INPUT_METHOD &&
                            solution_input_bar.inputBarUIMode == ChatInputBarUIState.QUOTE)
                ) {
                    solution_retake_small_big.hide()
                    solution_retake_small.hide()
                    solution_add_notebook.hide()
                } else {
                    if (reTakeBigVisible) solution_retake_small_big.show()
                    if (reTakeVisible) solution_retake_small.show()
                    if (addNoteBookVisible) solution_add_notebook.show()
                }
                applyLayoutMode(isInputListVisible)
            }
        })
        // Always hides all three buttons and applies the expanded geometry, whatever the flags
        // say.
        solution_input_bar.monitorPanelOpenBefore {
            solution_retake_small_big.hide()
            solution_retake_small.hide()
            solution_add_notebook.hide()
            applyLayoutMode(true)
        }
        solution_input_bar.changeInputConfig {
            ui {
                voice {
                    // Applies on pads only, as decided by the first argument. It pairs a size
                    // config built from the pad screen width with one of 624 dp and adjusts the
                    // voice input through margins.
                    padConfig(
                        DeviceConfig.isPad(),
                        PadAdapterType.Custom().apply {
                            setConfig(
                                PadSizeConfig(ScreenConfig.padWidth(), limitByScreen = false) to
                                        PadSizeConfig(DimenUtils.dp(624))
                            )
                        },
                        PadAdjustType.MARGIN
                    )
                }
            }
        }
        // Same show/hide rule as the panel callback, but it leaves the input bar geometry
        // unchanged.
        solution_input_bar.setVoiceExpandCallback { expanded ->
            if (expanded) {
                solution_retake_small_big.hide()
                solution_retake_small.hide()
                solution_add_notebook.hide()
            } else {
                if (reTakeBigVisible) solution_retake_small_big.show()
                if (reTakeVisible) solution_retake_small.show()
                if (addNoteBookVisible) solution_add_notebook.show()
            }
        }
    }

    override fun addToParent(
        parent: ViewGroup,
        layoutParams: ViewGroup.LayoutParams
    ) {
        parent.addView(this, layoutParams)
    }

    override fun setLayoutTag(value: Any?) {
        tag = value
    }

    override fun playEnterAnimation() {
        // Alpha and scale both start at 0 on this view and run together; the fade ends at 250 ms
        // and the scale at 333 ms.
        animSet {
            playTogether(
                objectAnim {
                    duration(250L)
                    interpolator(Interpolators.cubicBezier(0.14f, 1f, 0.34f, 1f))
                    target(this@UniteBottomLayoutV3)
                    alpha(floatArrayOf(0f, 1f))
                },
                objectAnim {
                    duration(333L)
                    interpolator(Interpolators.standard())
                    target(this@UniteBottomLayoutV3)
                    scale(floatArrayOf(0f, 1f))
                }
            )
        }.start()
    }

    /**
     * Adjusts the input bar's paddings, margins, corner radius and text size for the expanded or collapsed state.
     */
    fun applyLayoutMode(isExpanded: Boolean) {
        // Collapsed values are slightly tighter. Container padding is 8/9/10/9 dp versus 10/8/10/8
        // dp, corner radius 14 versus 16 dp, edit-field vertical margins 9 versus 12 dp, and text
        // size 16 versus 17.
        solution_input_bar.changeInputConfig {
            ui {
                container {
                    padding(
                        if (isExpanded) DimenUtils.dp(10) else DimenUtils.dp(8),
                        if (isExpanded) DimenUtils.dp(8) else DimenUtils.dp(9),
                        DimenUtils.dp(10),
                        if (isExpanded) DimenUtils.dp(8) else DimenUtils.dp(9)
                    )
                    cornerRadius(if (isExpanded) DimenUtils.dp(16) else DimenUtils.dp(14))
                }
                editInput {
                    margin(
                        DimenUtils.dp(12),
                        if (isExpanded) DimenUtils.dp(12) else DimenUtils.dp(9),
                        DimenUtils.dp(12),
                        if (isExpanded) DimenUtils.dp(12) else DimenUtils.dp(9)
                    )
                    textSize(if (isExpanded) 17f else 16f)
                }
            }
        }
    }

    override fun getInputBar(): ChatSolutionChatInputBarV3 = solution_input_bar

    override fun setInputBarVisible(visible: Boolean) {
        inputBarVisible = visible
        if (inputBarVisible) {
            solution_input_bar.show()
        } else {
            solution_input_bar.hide()
        }
    }

    override fun getAddNoteBookButton(): TextView = solution_add_notebook

    override fun setAddNoteBookVisible(visible: Boolean, animate: Boolean) {
        addNoteBookVisible = visible
        if (addNoteBookVisible) solution_add_notebook.show() else solution_add_notebook.hide()
        // The animate flag only decides whether fixIgnoreClick is applied with 10 dp; the
        // visibility change is the same either way.
        if (animate) solution_add_notebook.fixIgnoreClick(DimenUtils.dp(10))
    }

    override fun getReTakeButton(): TextView = solution_retake_small

    override fun setReTakeVisible(visible: Boolean) {
        reTakeVisible = visible
        if (reTakeVisible) solution_retake_small.show() else solution_retake_small.hide()
    }

    override fun getReTakeBigButton(): TutorButton = solution_retake_small_big

    override fun setReTakeBigVisible(visible: Boolean) {
        reTakeBigVisible = visible
        if (reTakeBigVisible) solution_retake_small_big.show() else solution_retake_small_big.hide()
    }

    override fun setLayoutVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space in its parent.
        this.visibility = if (visible) VISIBLE else GONE
    }
}
