/*
 * Builds the solution page's bottom bar from one inflated layout: a chat input bar plus an
 * add-to-notebook button, a retake button and a large retake button. Callers set each button's
 * visibility through the SolutionPageView setters. Each setter shows or hides the view and also
 * records the request in a flag. Listeners registered in init hide all three buttons while the
 * input panel or voice input expands. When it collapses they bring back only the buttons whose
 * flag is still set, so every visibility change must go through the setters. All child lookups go
 * through findCachedView, which stores found views by id.
 */
package com.bytedance.edu.tutor.solution.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.solution.inputbar.ChatInputBarUIState
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionChatInputBarV3
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadSettingsHolder
import com.bytedance.edu.tutor.tools.PadSizeConfig
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.voice.input.KeyboardHideStatus
import com.bytedance.edu.tutor.voice.input.TutorInputContainer
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.style.Interpolators

class UniteBottomLayout constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), SolutionPageView<ChatSolutionChatInputBarV3> {

    /**
     * Entries are never removed, which holds because the children come from a single inflate in
     * init.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private var inputBarVisible = false

    /**
     * Each of these three flags holds the visibility last requested for its button. The collapse
     * branches in init and in the voice callback reshow a button only when its flag is true.
     */
    private var addNotebookVisible = false

    private var reTakeVisible = false

    private var reTakeBigVisible = false

    init {
        MethodCollector.i(9827)
        // Inflates the layout into this LinearLayout itself, so every lookup below searches this
        // view's own children.
        inflate(context, R.layout.homework_unite_bottom_layout, this)
        gravity = Gravity.CENTER
        // A null result here skips all listener and pad configuration inside the let block.
        val chatSolutionChatInputBar = findCachedView(R.id.solution_input_bar) as ChatSolutionChatInputBarV3?
        chatSolutionChatInputBar?.let { chatInputView ->
            chatInputView.monitorPanelExpand(object : TutorInputContainer.OnInputAnimListener {
                override fun onStart(exp: Boolean, hideStatus: KeyboardHideStatus) {
                    // Keep the buttons hidden while the panel expands or while switching input method in quote mode
                    if (exp || (hideStatus == KeyboardHideStatus.HIDE_BY_CHANGE_INPUT_METHOD && chatInputView.findViewById<ChatSolutionChatInputBarV3>(R.id.solution_input_bar).getInputBarUIMode() == ChatInputBarUIState.QUOTE)) {
                        this@UniteBottomLayout.findCachedView(R.id.solution_retake_small_big)!!.hide()
                        this@UniteBottomLayout.findCachedView(R.id.solution_retake_small)!!.hide()
                        this@UniteBottomLayout.findCachedView(R.id.solution_add_notebook)!!.hide()
                    } else {
                        // On collapse a button returns only if its flag is true; a button hidden
                        // through a setter stays hidden.
                        if (this@UniteBottomLayout.reTakeBigVisible) {
                            this@UniteBottomLayout.findCachedView(R.id.solution_retake_small_big)!!.show()
                        }
                        if (this@UniteBottomLayout.reTakeVisible) {
                            this@UniteBottomLayout.findCachedView(R.id.solution_retake_small)!!.show()
                        }
                        if (this@UniteBottomLayout.addNotebookVisible) {
                            this@UniteBottomLayout.findCachedView(R.id.solution_add_notebook)!!.show()
                        }
                    }
                    // Runs on both branches, so padding, corner radius and text size follow the
                    // panel state whether the buttons are hidden or restored.
                    this@UniteBottomLayout.setInputExpanded(exp)
                }

            })

            // Fires before the panel opens and hides the buttons without touching the flags, so
            // the next collapse in onStart can restore them.
            chatInputView.monitorPanelOpenBefore {
                findCachedView(R.id.solution_retake_small_big)!!.hide()
                findCachedView(R.id.solution_retake_small)!!.hide()
                findCachedView(R.id.solution_add_notebook)!!.hide()

                setInputExpanded(true)
            }

            chatInputView.changeInputConfig {
                ui {
                    voice {
                        // Gives voice input on pads a custom size pair, the width from
                        // PadSettingsHolder and 624dp, applied as margins.
                        padConfig(PadAdapter.detectPad(), PadAdapterType.Custom().apply {
                            config = (PadSizeConfig(PadSettingsHolder.width) to PadSizeConfig(dpToPx(624)))
                        }, PadAdjustType.MARGIN)
                    }
                }
            }
        }
        // This second lookup is served from viewCache; the safe call skips the voice callback when
        // the bar is absent.
        val chatInputView = findCachedView(R.id.solution_input_bar) as ChatSolutionChatInputBarV3?
        chatInputView?.setVoiceExpandCallback {
            // True means voice input expanded. The branches mirror onStart but never call
            // setInputExpanded, so input metrics stay unchanged.
            if (it) {
                this.findCachedView(R.id.solution_retake_small_big)!!.hide()
                this.findCachedView(R.id.solution_retake_small)!!.hide()
                this.findCachedView(R.id.solution_add_notebook)!!.hide()
            } else {
                if (this.reTakeBigVisible) {
                    this.findCachedView(R.id.solution_retake_small_big)!!.show()
                }
                if (this.reTakeVisible) {
                    this.findCachedView(R.id.solution_retake_small)!!.show()
                }
                if (this.addNotebookVisible) {
                    this.findCachedView(R.id.solution_add_notebook)!!.show()
                }
            }
        }
        // Defaults: every button counts as wanted until a setter says otherwise. The listeners
        // read these flags later, when the panel changes.
        this.inputBarVisible = true
        this.addNotebookVisible = true
        this.reTakeVisible = true
        this.reTakeBigVisible = true
        MethodCollector.o(9827)
    }

    override val inputBar: ChatSolutionChatInputBarV3 get() {
        MethodCollector.i(10345)
        // A hard cast, so it throws if the layout lacks solution_input_bar, unlike
        // findCachedView's nullable result.
        val inputBarView = findCachedView(R.id.solution_input_bar) as ChatSolutionChatInputBarV3
        MethodCollector.o(10345)
        return inputBarView
    }

    override fun attachToContainer(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) {
        MethodCollector.i(9969)
        // Adds this view with the given params; ViewGroup rejects a second add while this view
        // still has a parent.
        parent.addView(this, layoutParams)
        MethodCollector.o(9969)
    }

    override fun setLayoutTag(tag: Any?) {
        MethodCollector.i(10048)
        setTag(tag)
        MethodCollector.o(10048)
    }

    override fun setLayoutVisible(visible: Boolean) {
        MethodCollector.i(10118)
        // 0 and 8 are View.VISIBLE and View.GONE, so hiding removes the whole bar from layout
        // instead of leaving a gap.
        visibility = if (visible) 0 else 8
        MethodCollector.o(10118)
    }

    override fun clearState() {
        MethodCollector.i(10190)
        // Only plays an entrance animation and resets no flag or child visibility. Scale X grows
        // from 0 to 1 over 250 ms on an ease-out curve, while alpha goes from 0 to 1 linearly over
        // 333 ms, and the two run together.
        animSet {
            playWith(addPropertyAnimation {
                setDuration2(250L)
                setInterpolator2(Interpolators.cubicBezier(0.14f, 1.0f, 0.34f, 1.0f))
                setTarget2(this@UniteBottomLayout)
                setScaleX(floatArrayOf(0.0f, 1.0f))
            }, addPropertyAnimation {
                setDuration2(333L)
                setInterpolator2(Interpolators.linearInterpolator())
                setTarget2(this@UniteBottomLayout)
                setAlpha(floatArrayOf(0.0f, 1.0f))
            })
        }.start()
        MethodCollector.o(10190)
    }

    /**
     * Switches between two presets. With expanded true: container padding 10,8,10,8 dp, corner
     * radius 16 dp, edit margins 12 dp on every side and text size 17. With false: padding
     * 8,9,10,9 dp, radius 14 dp, margins 12,9,12,9 dp and text size 16.
     */
    fun setInputExpanded(expanded: Boolean) {
        MethodCollector.i(10271)
        (findCachedView(R.id.solution_input_bar) as ChatSolutionChatInputBarV3).changeInputConfig {
            ui {
                container {
                    padding(dpToPx(if (expanded) 10 else 8), dpToPx(if (expanded) 8 else 9), dpToPx(10), dpToPx(if (expanded) 8 else 9))
                    cornerRadius(dpToPx(if (expanded) 16 else 14))
                }
                editInput {
                    val topMargin = dpToPx(if (expanded) 12 else 9)
                    val bottomMargin = dpToPx(if (expanded) 12 else 9)
                    margin(dpToPx(12), topMargin, dpToPx(12), bottomMargin)
                    textSize(if (expanded) 17.0f else 16.0f)
                }
            }
        }
        MethodCollector.o(10271)
    }

    override fun setInputBarVisible(visible: Boolean) {
        MethodCollector.i(10355)
        this.inputBarVisible = visible
        // Shows or hides the bar at once; none of the expand listeners changes the bar's own
        // visibility.
        if (visible) {
            findCachedView(R.id.solution_input_bar)!!.show()
        } else {
            findCachedView(R.id.solution_input_bar)!!.hide()
        }
        MethodCollector.o(10355)
    }

    override val addNoteBookButton: TextView get() {
        MethodCollector.i(10414)
        // Hard cast, as in inputBar, so a missing view throws here.
        val addNoteBookButton = findCachedView(R.id.solution_add_notebook) as TextView
        MethodCollector.o(10414)
        return addNoteBookButton
    }

    override fun changeAddNoteBookButtonVisible(visible: Boolean, withMargin: Boolean) {
        MethodCollector.i(10422)
        this.addNotebookVisible = visible
        if (visible) {
            findCachedView(R.id.solution_add_notebook)!!.show()
        } else {
            findCachedView(R.id.solution_add_notebook)!!.hide()
        }
        // Only adds 10dp margins; passing false keeps whatever margins an earlier call set.
        if (withMargin) {
            findCachedView(R.id.solution_add_notebook)!!.setMargins(dpToPx(10))
        }
        MethodCollector.o(10422)
    }

    override val reTakeButton: TextView get() {
        MethodCollector.i(10496)
        val reTakeButton = findCachedView(R.id.solution_retake_small) as TextView
        MethodCollector.o(10496)
        return reTakeButton
    }

    /**
     * Drives solution_retake_small and reTakeVisible. The flag decides whether the button
     * reappears after the panel collapses.
     */
    override fun setReTakeButtonVisible(visible: Boolean) {
        MethodCollector.i(10564)
        this.reTakeVisible = visible
        if (visible) {
            findCachedView(R.id.solution_retake_small)!!.show()
        } else {
            findCachedView(R.id.solution_retake_small)!!.hide()
        }
        MethodCollector.o(10564)
    }

    override val reTakeBigButton: TutorButton get() {
        MethodCollector.i(10648)
        // Read as TutorButton, while the other two buttons are read as TextView.
        val reTakeBigButton = findCachedView(R.id.solution_retake_small_big) as TutorButton
        MethodCollector.o(10648)
        return reTakeBigButton
    }

    override fun setReTakeBigButtonVisible(visible: Boolean) {
        MethodCollector.i(10729)
        // Like the small retake flag, read by both collapse paths in init.
        this.reTakeBigVisible = visible
        if (visible) {
            findCachedView(R.id.solution_retake_small_big)!!.show()
        } else {
            findCachedView(R.id.solution_retake_small_big)!!.hide()
        }
        MethodCollector.o(10729)
    }

    // Looks up a child view by id and caches it once found.
    fun findCachedView(id: Int): View? {
        MethodCollector.i(10832)
        // A cache hit returns without searching. A miss runs findViewById over the subtree and
        // stores only a non-null result, so an absent id is searched again on every call.
        var view = this.viewCache[id]
        if (view == null) {
            val foundView = findViewById<View>(id)
            if (foundView != null) {
                this.viewCache[id] = foundView
                view = foundView
            } else {
                view = null
            }
        }
        MethodCollector.o(10832)
        // Null only when no child has this id; callers that apply !! throw on that null.
        return view
    }
}
