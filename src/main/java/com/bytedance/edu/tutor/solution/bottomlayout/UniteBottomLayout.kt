/*
 * Bottom bar view that inflates a ChatSolutionInputBar with two retake buttons and an
 * add-to-notebook button. Each button's intended visibility is kept in a public flag, which its
 * setter writes along with the real visibility. Keyboard, input-active and voice-expand events
 * hide all three buttons for a while. When a button is brought back, it appears only if its flag
 * is true. The view also restyles the input bar for the keyboard state, runs an entrance animation
 * and exposes its child views.
 */
package com.bytedance.edu.tutor.solution.bottomlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.edu.tutor.anim.dsl.AnimManager
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionInputBar
import com.bytedance.edu.tutor.tools.DimensionUtils
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.interpolator.TutorInterpolators

class UniteBottomLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        MethodCollector.i(47001)
        // Inflation must come before any findViewById in this class, since every lookup resolves a
        // child of the inflated layout.
        View.inflate(context, R.layout.bottom_layout_unite, this)
        setGravity(17)
        val chatSolutionInputBar = findViewById<ChatSolutionInputBar>(R.id.solution_input_bar)
        // If the inflated layout has no input bar, neither the keyboard listener nor the
        // input-active callback is attached.
        if (chatSolutionInputBar != null) {
            chatSolutionInputBar.addKeyboardListener(KeyboardHideListener(chatSolutionInputBar, this))
            // This callback only hides the buttons. They come back when the keyboard listener sees
            // the keyboard close, or when voice input collapses.
            chatSolutionInputBar.setInputActiveCallback {
                ViewUtils.hide(findViewById<TutorButton>(R.id.solution_retake_small_big))
                ViewUtils.hide(findViewById<TextView>(R.id.solution_retake_small))
                ViewUtils.hide(findViewById<TextView>(R.id.solution_add_notebook))
            }
        }
        val chatSolutionInputBar2 = findViewById<ChatSolutionInputBar>(R.id.solution_input_bar)
        chatSolutionInputBar2?.setVoiceExpandCallback { expanded: Boolean ->
            if (expanded) {
                ViewUtils.hide(findViewById<TutorButton>(R.id.solution_retake_small_big))
                ViewUtils.hide(findViewById<TextView>(R.id.solution_retake_small))
                ViewUtils.hide(findViewById<TextView>(R.id.solution_add_notebook))
            } else {
                // Only restore the buttons that are currently meant to be shown
                if (reTakeBigVisible) {
                    ViewUtils.show(findViewById<TutorButton>(R.id.solution_retake_small_big))
                }
                if (reTakeSmallVisible) {
                    ViewUtils.show(findViewById<TextView>(R.id.solution_retake_small))
                }
                if (addNoteBookVisible) {
                    ViewUtils.show(findViewById<TextView>(R.id.solution_add_notebook))
                }
            }
        }
        MethodCollector.o(47001)
    }

    private var inputBarVisible = true

    /**
     * All three flags start true, so until a setter runs, a restore shows every button. Assigning
     * a flag directly changes only what later restores do, not what is on screen now.
     */
    @JvmField
    var addNoteBookVisible = true

    @JvmField
    var reTakeSmallVisible = true

    @JvmField
    var reTakeBigVisible = true

    /**
     * Runs two object animators on this view, combined into one set. The first lasts 250 ms on a
     * cubic-bezier curve and goes through values 0 to 1. The second lasts 333 ms on the standard
     * curve and goes through progressValues 0 to 1.
     */
    fun playAnimation() {
        MethodCollector.i(47021)
        AnimManager.animSet {
            combine(
                objectAnim {
                    duration(250L)
                    interpolator(TutorInterpolators.cubicBezier(0.14f, 1.0f, 0.34f, 1.0f))
                    target(this@UniteBottomLayout)
                    values(floatArrayOf(0.0f, 1.0f))
                },
                objectAnim {
                    duration(333L)
                    interpolator(TutorInterpolators.standard())
                    target(this@UniteBottomLayout)
                    progressValues(floatArrayOf(0.0f, 1.0f))
                }
            )
        }.start()
        MethodCollector.o(47021)
    }

    /**
     * Each dimension is converted with DimensionUtils.toPx. The container padding is passed as 10,
     * 8, 10, 8 with the keyboard up and 8, 9, 10, 9 with it down. The corner radius is 16 or 14.
     * The edit field keeps 12 on both sides, uses 12 or 9 top and bottom, and a text size of 17 or
     * 16.
     */
    fun updateInputConfig(keyboardVisible: Boolean) {
        MethodCollector.i(47080)
        findViewById<ChatSolutionInputBar>(R.id.solution_input_bar).changeInputConfig {
            ui {
                container {
                    padding(
                        DimensionUtils.toPx(if (keyboardVisible) 10 else 8),
                        DimensionUtils.toPx(if (keyboardVisible) 8 else 9),
                        DimensionUtils.toPx(10),
                        DimensionUtils.toPx(if (!keyboardVisible) 9 else 8)
                    )
                    cornerRadius(DimensionUtils.toPx(if (keyboardVisible) 16 else 14))
                }
                editInput {
                    val top = DimensionUtils.toPx(if (keyboardVisible) 12 else 9)
                    val bottom = DimensionUtils.toPx(if (keyboardVisible) 12 else 9)
                    padding(DimensionUtils.toPx(12), top, DimensionUtils.toPx(12), bottom)
                    textSize(if (keyboardVisible) 17.0f else 16.0f)
                }
            }
        }
        MethodCollector.o(47080)
    }

    fun getInputBar(): ChatSolutionInputBar {
        MethodCollector.i(47103)
        // Looked up on every call with no caching, so the returned view is always the current
        // child.
        val chatSolutionInputBar = findViewById<ChatSolutionInputBar>(R.id.solution_input_bar)
        MethodCollector.o(47103)
        return chatSolutionInputBar
    }

    fun setInputBarVisible(visible: Boolean) {
        MethodCollector.i(47162)
        // Only this setter writes the field; the button restore paths never read it.
        inputBarVisible = visible
        if (visible) {
            ViewUtils.show(findViewById<ChatSolutionInputBar>(R.id.solution_input_bar))
        } else {
            ViewUtils.hide(findViewById<ChatSolutionInputBar>(R.id.solution_input_bar))
        }
        MethodCollector.o(47162)
    }

    fun getAddNoteBookButton(): TextView {
        MethodCollector.i(47185)
        val textView = findViewById<TextView>(R.id.solution_add_notebook)
        MethodCollector.o(47185)
        return textView
    }

    /**
     * addMargin only ever adds the margin of 10. Passing false leaves any margin applied earlier in
     * place.
     */
    fun setAddNoteBookVisible(visible: Boolean, addMargin: Boolean = false) {
        MethodCollector.i(47272)
        // The flag is written before the view changes, so a later keyboard or voice restore
        // follows this call.
        addNoteBookVisible = visible
        if (visible) {
            ViewUtils.show(findViewById<TextView>(R.id.solution_add_notebook))
        } else {
            ViewUtils.hide(findViewById<TextView>(R.id.solution_add_notebook))
        }
        if (addMargin) {
            ViewUtils.updateMargins(findViewById<TextView>(R.id.solution_add_notebook), DimensionUtils.toPx(10))
        }
        MethodCollector.o(47272)
    }

    fun getReTakeButton(): TextView {
        MethodCollector.i(47420)
        val textView = findViewById<TextView>(R.id.solution_retake_small)
        MethodCollector.o(47420)
        return textView
    }

    /**
     * Writes the flag that decides whether the small retake button comes back after a keyboard or
     * voice hide, and shows or hides the button now.
     */
    fun setReTakeSmallVisible(visible: Boolean) {
        MethodCollector.i(47518)
        reTakeSmallVisible = visible
        if (visible) {
            ViewUtils.show(findViewById<TextView>(R.id.solution_retake_small))
        } else {
            ViewUtils.hide(findViewById<TextView>(R.id.solution_retake_small))
        }
        MethodCollector.o(47518)
    }

    fun getReTakeBigButton(): TutorButton {
        MethodCollector.i(47604)
        val tutorButton = findViewById<TutorButton>(R.id.solution_retake_small_big)
        MethodCollector.o(47604)
        return tutorButton
    }

    /**
     * Writes the flag that decides whether the big retake button comes back after a keyboard or
     * voice hide, and shows or hides the button now.
     */
    fun setReTakeBigVisible(visible: Boolean) {
        MethodCollector.i(47629)
        reTakeBigVisible = visible
        if (visible) {
            ViewUtils.show(findViewById<TutorButton>(R.id.solution_retake_small_big))
        } else {
            ViewUtils.hide(findViewById<TutorButton>(R.id.solution_retake_small_big))
        }
        MethodCollector.o(47629)
    }
}
