/*
 * Builds a row with a camera button and a keyboard button through which the student gives an
 * answer, either as a photo or as typed text, and hands the result to its owner through callbacks.
 * The camera path registers a photo-result callback on PhotoSearchSchemeModel and then opens the
 * photo route. The keyboard path opens ExerciseInputDialog preloaded with tempContent, so a draft
 * survives between openings. setup enables, disables or dims both buttons according to the
 * exercise state.
 */
package com.bytedance.edu.tutor.solution.exercise.view.question

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PhotoSchemeModel
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseState
import com.bytedance.edu.tutor.solution.exercise.view.ExerciseInputDialog
import com.bytedance.edu.tutor.tools.setClickListener
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class ExerciseQaSubCompInputEntranceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val cameraButton: View
    private val keyboardButton: View
    /**
     * Invoked only when the input dialog is confirmed, never on cancel.
     */
    var contentCallback: ((String) -> Unit)? = null
    /**
     * Receives the photo uri, its base64 data (empty string when absent), width and height.
     */
    var imageCallback: ((String, String, Int, Int) -> Unit)? = null
    /**
     * Draft text; it is updated on both confirm and cancel, so text typed before a cancel
     * reappears the next time the dialog opens.
     */
    var tempContent: String = ""
    var tempContentCallback: ((String) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.exercise_qa_sub_comp_input_entrance, this, true)

        this.cameraButton = findViewById(R.id.btn_camera)
        this.keyboardButton = findViewById(R.id.btn_keyboard)

        cameraButton.setClickListener { onCameraClick() }
        keyboardButton.setClickListener { onKeyboardClick() }
    }

    fun onCameraClick() {
        TutorEventTracker.trackEvent("click_button", JSONObject().apply {
            put("button_type", "answer_photo_click")
        }, context = context)
        // The callback is registered before the route opens so the photo result can reach this
        // view; imageCallback is read only when the result arrives.
        PhotoSearchSchemeModel.setResultCallback { photo ->
            ALog.e("cb_cb", "url:${photo.uri},base64Length:${photo.imageBase64?.length ?: 0}")
            this.imageCallback?.invoke(photo.uri, photo.imageBase64.orEmpty(), photo.width, photo.height)
        }

        val schemeModel = PhotoSchemeModel(EnterType.Notebook, EnterFrom.AiGenQuestionsResultPage, EnterMethod.Other.value, schemaExtraParams = mapOf("埋点字段1" to "埋点值1", "埋点字段2" to "埋点值2"))
        SchemeRouter.openRoma(schemeModel)
    }

    fun onKeyboardClick() {
        // Seeding the dialog with the draft lets the student continue earlier input.
        val dialog = ExerciseInputDialog(context, tempContent)
        dialog.onConfirmed = {
            TutorEventTracker.trackEvent("click_button", JSONObject().apply {
                put("button_type", "answer_input_receive")
            }, context = context)
            this.tempContent = it
            this.tempContentCallback?.invoke(it)
            this.contentCallback?.invoke(it)
        }
        // Cancel keeps the typed text as the draft but does not submit it through contentCallback.
        dialog.onCancelled = {
            this.tempContent = it
            this.tempContentCallback?.invoke(it)
        }
        dialog.show()

        TutorEventTracker.trackEvent("click_button", JSONObject().apply {
            put("button_type", "answer_input_click")
        }, context = context)
    }

    /**
     * ANSWERING enables input; CORRECTING disables it at full opacity; any other state, null
     * included, disables it and dims the row to 0.4.
     */
    fun setup(state: ExerciseState?) {
        when (state) {
            ExerciseState.ANSWERING -> {
                alpha = 1f
                isEnabled = true
                cameraButton.isEnabled = true
                keyboardButton.isEnabled = true
            }
            ExerciseState.CORRECTING -> {
                alpha = 1f
                isEnabled = false
                cameraButton.isEnabled = false
                keyboardButton.isEnabled = false
            }
            else -> {
                alpha = 0.4f
                isEnabled = false
                cameraButton.isEnabled = false
                keyboardButton.isEnabled = false
            }
        }
    }
}
