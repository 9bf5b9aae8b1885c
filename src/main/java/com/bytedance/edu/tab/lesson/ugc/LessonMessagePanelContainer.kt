/*
 * Adapts the shared chat input container to lesson UGC cards. It switches the input between a
 * card-answering mode and the normal mode, and lets an outside interceptor swallow input events.
 * It also offsets the input view by the navigation bar height. That height is read once, on the
 * first global layout, from whatever `window` holds at that moment.
 */
package com.bytedance.edu.tab.lesson.ugc

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.view.Window
import com.bytedance.edu.tutor.im.common.CommonChatInputContainer
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.voice.input.EditFeatureMode
import com.bytedance.edu.tutor.voice.input.FeatureConfiguration
import com.bytedance.edu.tutor.voice.input.InputFeatureMode
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.InputViewConfiguration
import com.bytedance.edu.tutor.voice.input.TutorInputContainer
import com.bytedance.edu.tutor.im.common.message.BlankMessage
import com.bytedance.edu.tutor.im.common.message.ImMessage

class LessonMessagePanelContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CommonChatInputContainer(context, attrs, defStyle) {

    override fun inputViewBottomMargin(): Int = navigationBarHeight

    var ugcCardInputMode: Boolean = false
        set(value) {
            // Assigning the same value returns early, so the keyboard switch and config rebuild
            // run only on a real change.
            if (field == value) {
                return
            } else {
                field = value
                // Each mode change first puts the input back on the keyboard, then rebuilds the
                // feature config for the new mode.
                changeInputMethod(InputMethod.KEYBOARD, false)
                changeInputConfig { configure(value, this) }
            }
        }

    var window: Window? = null

    var navigationBarHeight = 0

    var ugcInputInterceptor: ((ImMessage) -> Boolean)? = null

    fun setOptionPanelVisible(visible: Boolean) {
        // A visible option panel passes -1; a hidden one passes the white colour resource.
        changeBgViewDrawable(if (visible) -1 else android.R.color.white)
    }

    init {
        val observer = viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // This runs only on the first layout, so later navigation bar changes are not
                // picked up.
                navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(window)
                // The observer captured in init may no longer be alive when this runs, so removal
                // falls back to the view's current observer.
                if (observer.isAlive) {
                    observer.removeOnGlobalLayoutListener(this)
                } else {
                    this@LessonMessagePanelContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }

        })
    }

    // An input event claimed by the interceptor is replaced with a consumed event.
    override fun processInputEvent(inputEvent: ImMessage, inputWay: TutorInputContainer.InputWay): ImMessage {
        val interceptor = ugcInputInterceptor
        // With no interceptor, or when it returns false, the event goes through the parent's
        // normal handling.
        return if (interceptor != null && interceptor(inputEvent)) {
            BlankMessage()
        } else {
            super.processInputEvent(inputEvent, inputWay)
        }
    }

    companion object {

        private fun configure(ugcCardInputMode: Boolean, configuration: InputViewConfiguration) {
            configuration.feature {
                configureFeature(ugcCardInputMode, this)
            }
        }


        private fun configureFeature(ugcCardInputMode: Boolean, featureConfiguration: FeatureConfiguration) {
            // Card mode gives ONLY_INPUT with NORMAL editing; otherwise NORMAL input with
            // LONG_PRESS_ASR editing.
            featureConfiguration.inputMode(if (ugcCardInputMode) InputFeatureMode.ONLY_INPUT else InputFeatureMode.NORMAL)
            featureConfiguration.editMode(if (ugcCardInputMode) EditFeatureMode.NORMAL else EditFeatureMode.LONG_PRESS_ASR)
        }
    }
}
