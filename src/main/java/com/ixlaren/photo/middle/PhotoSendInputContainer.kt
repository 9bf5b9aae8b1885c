/*
 * Sets up a chat-style input bar for typed text and hold-to-speak voice, and passes its results to
 * the caller through two optional listeners. The init block styles the container, text field and
 * voice button, turns on automatic speech recognition and binds the event hooks. Each speech
 * outcome and each typed send goes to textResultListener. Input-area clicks are logged and then
 * passed to trackerListener. Both listeners are read only when an event fires, so they can be set
 * after construction; until then, events are only logged.
 */
package com.ixlaren.photo.middle

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.voice.input.EditFeatureMode
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.InputSupportMode
import com.bytedance.edu.tutor.voice.input.InputTracker
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import com.bytedance.edu.tutor.voice.input.TutorInputContainer
import com.ss.android.agilelogger.ALog

class PhotoSendInputContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TutorInputContainer(context, attrs, defStyleAttr) {

    /**
     * Called as (ok, text, flag). Speech failure and an empty recognition result both give ok
     * false with empty text. The flag is true for speech outcomes and false for typed sends.
     */
    private var textResultListener: ((Boolean, String, Boolean) -> Unit)? = null

    /**
     * Receives clicks from the tracker bound in init, which logs each click before forwarding it
     * here.
     */
    private var trackerListener: InputTracker? = null

    /**
     * Gives the base container's bottom spacing hook the same 12 dp as the container's bottom
     * margin set below.
     */
    override fun inputViewBottomMargin() = dpToPx(12)

    fun setOnTextResultListener(listener: (Boolean, String, Boolean) -> Unit) {
        this.textResultListener = listener
    }

    fun setOnTrackerListener(listener: InputTracker) {
        this.trackerListener = listener
    }

    /**
     * The callback lambdas below capture this instance, so they see listener values assigned
     * later, not values from construction time.
     */
    init {
        enablePadAdapter = true
        bgView.background = null

        changeInputConfig {
            ui {
                container {
                    padding(
                        left = dpToPx(12), top = dpToPx(12), right = dpToPx(12), bottom = dpToPx(12)
                    )
                    margin(bottom = dpToPx(12))
                    modeButtonDrawableRes(R.drawable.tutor_sdk_upload_resource)
                    sendButtonDrawableRes(R.drawable.bg_photo_send_input_send_btn)
                    backgroundDrawableRes(R.drawable.bg_photo_send_input)
                    fillColor(Color.parseColor("#242424"))
                    cornerRadius(dpToPx(14))
                    // A shadow colour of 0 is fully transparent as an ARGB int, so this shadow
                    // adds 12 dp of radius without a visible colour.
                    shadow(
                        radius = dpToPx(12),
                        color = 0,
                        dy = 0
                    )
                }
                editInput {
                    hint("发消息或按住说话...")
                    textSize(17f)
                    margin(
                        left = dpToPx(12),
                        top = dpToPx(16),
                        right = dpToPx(12),
                        bottom = dpToPx(16)
                    )

                    // The alpha byte 0x4D is 77 of 255, so the hint is white at about 30 percent
                    // opacity.
                    hintColor(Color.parseColor("#4DFFFFFF"))

                    textColor(context.getColor(R.color.white))
                }
                voice {
                    voiceText("按住说话", 18f, context.getColor(R.color.white))
                    // The alpha byte 0xB2 is 178 of 255, so the pressed label is white at about 70
                    // percent opacity.
                    press(textColor = Color.parseColor("#B2FFFFFF"))
                    mask(true, R.drawable.bg_photo_send_input_masked_btn)
                }
            }
            feature {
                asr {
                    autoASR = true

                    // Failure and empty results report the same (false, "", true), so only these
                    // log lines tell them apart.
                    asrFail { uuid, path ->
                        ALog.e("PhotoSendMiddleActivity", "asr fail, uuid: $uuid, path: $path")
                        textResultListener?.invoke(false, "", true)
                    }
                    asrEmpty {
                        ALog.e("PhotoSendMiddleActivity", "asr empty, uuid: $it")
                        textResultListener?.invoke(false, "", true)
                    }
                    asrSuccess { text, path, uuid ->
                        ALog.i(
                            "PhotoSendMiddleActivity",
                            "asr success, text: $text, path: $path, uuid: $uuid"
                        )
                        textResultListener?.invoke(true, text, true)
                    }
                }
                event {
                    // Typed sends report flag false, which separates them from speech results that
                    // also carry text.
                    msgSend { text ->
                        ALog.i("PhotoSendMiddleActivity", "msg send, text: $text")
                        textResultListener?.invoke(true, text, false)
                    }
                }
                bindTracker(object: InputTracker {
                    override fun onInputAreaClick(
                        buttonType: String,
                        placeholderOption: PlaceholderOption?,
                        inputMethod: InputMethod?
                    ) {
                        ALog.i(
                            "PhotoSendMiddleActivity",
                            "click input area, buttonType: $buttonType, placeholderOption: $placeholderOption, inputMethod: $inputMethod"
                        )
                        trackerListener?.onInputAreaClick(buttonType, placeholderOption, inputMethod)
                    }

                })
                inputSupportMode(InputSupportMode.SUPPORT_SEND_ALLOW_SHOWN)
                editMode(EditFeatureMode.LONG_PRESS_ASR)
                // Hands a limit of 500 to the base container's input configuration.
                maxInputCount(500)
            }
        }
    }

}
