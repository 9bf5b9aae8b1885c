/*
 * A dialog for voice input whose speech recognition results are written into an editable text
 * field that the user can then correct and send. onCreate wires the send and close buttons, a size
 * toggle, and a pause toggle; pausing stops speech and makes the text editable, and resuming
 * starts speech and locks the text. While recording, dealText rebuilds the field as lastText (the
 * committed prefix) plus the latest recognized segment kept in curText, briefly tinting the new
 * tail. The field length is capped at 500 characters through onReachMax, which pauses recording
 * and disables resuming once the cap is hit.
 */
package com.bytedance.edu.tutor.voice.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatToggleButton
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.disable
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.enable
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.widget.CenteredImageSpan
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog

/**
 * 语音编辑弹窗，可语音输入和编辑输出
 */
class VoiceEditInputDialog(context: Context, @JvmField var lastText: String = "", private val hint:String?=null) : VoiceBaseDialog(context) {

    override fun useAudioSdk() = false
    override fun notifyPath(path: String, text: String) {
    }

    /**
     * The handler runs on the main looper and is used only by dealText to clear the highlight
     * after a delay.
     */
    private val TAG = "SpeechKit_VoiceEditInputDialog"
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The extra events are sent through a safe cast, so a tracker that implements only
     * IVoiceTracker receives none of them.
     */
    interface IVoiceEditTracker : IVoiceTracker {
        fun onClickOutArea()
        fun pauseRecordClick()
        fun resumeRecordClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = LayoutInflater.from(context).inflate(2131624505, null)
        setContentView(view)
        // When there is prior text, the field is prefilled with it, the close button is hidden,
        // and the pause toggle is shown before any speech arrives.
        if (lastText.isNotEmpty()) {
            findViewById<EditText>(R.id.of).run {
                setText(lastText)
            }
            findViewById<ImageView>(R.id.ayt).run {
                hide(this)
            }
            findViewById<AppCompatToggleButton>(R.id.as2).run {
                show(this)
            }
        }

        findViewById<TutorLottieAnimationView>(R.id.ao5).let {
            it.repeatCount = ValueAnimator.INFINITE
            it.setImageAssetsFolder("pull_to_refresh/images")
            it.setAnimation("pull_to_refresh/data.json")
        }

        val btnClose = findViewById<ImageView>(R.id.ayt)

        btnClose.setClickListener {
            dismissDialog(false)
            voiceInputTracker?.closeIconClick()
        }

        val btnSend = findViewById<AppCompatToggleButton>(R.id.a7a)

        // Only non-empty text is passed to sendVoice, but the dialog is always dismissed with true
        // and the send click is always tracked, even with an empty string.
        btnSend.setClickListener {
            finalContent = findViewById<EditText>(R.id.of).text.toString()
            if (!finalContent.isNullOrEmpty()) {

                callback?.sendVoice(finalContent ?: "", "")
            }
            dismissDialog(true)
            voiceInputTracker?.sendBtClick(finalContent ?: "")
        }

        if(!hint.isNullOrEmpty()){
            findViewById<EditText>(R.id.of).hint=hint
        }

        // ScrollingMovementMethod lets the fixed-height field scroll its text.
        findViewById<EditText>(R.id.of).movementMethod = ScrollingMovementMethod()
        findViewById<EditText>(R.id.of).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The send toggle's checked state and alpha follow whether the text is empty. For
            // example, "  " makes it checked at full alpha, yet the trim check below still hides
            // it.
            override fun afterTextChanged(s: Editable?) {
                btnSend.isChecked = if (s.isNullOrEmpty()) {
                    findViewById<AppCompatToggleButton>(R.id.a7a).alpha = 0.4f
                    false
                } else {
                    findViewById<AppCompatToggleButton>(R.id.a7a).alpha = 1f
                    true
                }
                // While paused, every user edit is copied into lastText, so a later resume
                // continues from the edited text.
                if (findViewById<AppCompatToggleButton>(R.id.as2).isChecked) {
                    lastText = findViewById<EditText>(R.id.of).text.toString()
                }

                if (s.toString().trim().isEmpty()) {
                    hide(findViewById<ImageView>(R.id.ayt))
                    hide(findViewById<AppCompatToggleButton>(R.id.a7a))
                } else {

                    show(findViewById<ImageView>(R.id.ayt))
                    show(findViewById<AppCompatToggleButton>(R.id.a7a))
                }
                // Any length over 500, for example 520, triggers truncation in onReachMax.
                onReachMax(!s.isNullOrEmpty() && s.length > 500)
            }
        })

        findViewById<AppCompatToggleButton>(R.id.vv).setMargins(left = 4.dpToPx())
        // When checked, the field grows to a fixed 540dp height with 40dp of right padding and the
        // other view is hidden. When unchecked, the height goes back to 170dp and the padding is
        // removed.
        findViewById<AppCompatToggleButton>(R.id.vv).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                hide(findViewById<View>(R.id.tt))
                findViewById<EditText>(R.id.of).setPaddings(right = 40.dpToPx())
                findViewById<EditText>(R.id.of).maxHeight = 540.dpToPx()
                findViewById<EditText>(R.id.of).minHeight = 540.dpToPx()
            } else {
                show(findViewById<View>(R.id.tt))
                findViewById<EditText>(R.id.of).maxHeight = 170.dpToPx()
                findViewById<EditText>(R.id.of).minHeight = 170.dpToPx()
                findViewById<EditText>(R.id.of).setPaddings(right = 0)
            }
        }

        // The toggle shows one spannable label while checked and another while unchecked. The
        // first character of each label is a space that is replaced by a centered icon span.
        findViewById<AppCompatToggleButton>(R.id.as2).run {
            val startStr = SpannableStringBuilder(" 继续录制")
            val startPic = context.getDrawable(2131230988)
            startPic?.setBounds(0, 0, 18.9.dpToPx(), 16.dpToPx())
            startStr.setSpan(startPic?.let { CenteredImageSpan(it) }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textOn = startStr
            val stopStr = SpannableStringBuilder(" 暂停录制")

            val stopPic = context.getDrawable(2131230989)

            stopPic?.setBounds(0, 0, 18.9.dpToPx(), 16.dpToPx())
            stopStr.setSpan(stopPic?.let { CenteredImageSpan(it) }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            text = stopStr
            textOff = stopStr
        }

        // Checked means paused: speech stops and the field becomes editable. Unchecked means
        // recording: speech restarts and the field is locked. The isDisminssing checks keep state
        // changes made during dismissal from starting or stopping speech.
        findViewById<AppCompatToggleButton>(R.id.as2).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                hide(findViewById<VoiceDanceView>(R.id.tw))
                show(findViewById<AppCompatToggleButton>(R.id.as2))
                // The recognized segment is folded into the committed prefix so that it stays in
                // place after speech resumes.
                lastText += curText
                if(!isDisminssing){
                    stopSpeech(false)
                }
                findViewById<EditText>(R.id.of).enable()
                findViewById<EditText>(R.id.of).setTextIsSelectable(true)
                findViewById<EditText>(R.id.of).setSelection(findViewById<EditText>(R.id.of).text.length)
                (voiceInputTracker as? IVoiceEditTracker)?.pauseRecordClick()
                // At 500 characters or more, the toggle is dimmed to signal that resuming is not
                // allowed.
                if (findViewById<EditText>(R.id.of).text.length >= 500) {
                    findViewById<AppCompatToggleButton>(R.id.as2).alpha = 0.5f
                } else {
                    findViewById<AppCompatToggleButton>(R.id.as2).alpha = 1f
                }

            } else {
                findViewById<AppCompatToggleButton>(R.id.as2).alpha = 1f
                hide(findViewById<TextView>(R.id.awx))
                show(findViewById<VoiceDanceView>(R.id.tw))
                show(findViewById<AppCompatToggleButton>(R.id.as2))
                // curText is cleared and lastText is taken from the field's current text, so the
                // next recognition results are appended after whatever the user edited.
                curText = ""
                lastText = findViewById<EditText>(R.id.of).text.toString()
                if(!isDisminssing){
                    startSpeech()
                }

                findViewById<EditText>(R.id.of).disable()
                findViewById<EditText>(R.id.of).setSelection(findViewById<EditText>(R.id.of).text.length)
                findViewById<EditText>(R.id.of).setTextIsSelectable(false)

                if (!isDisminssing) {
                    (voiceInputTracker as? IVoiceEditTracker)?.resumeRecordClick()
                }
            }
        }
    }

    override fun clickOutsideMask() {
        (voiceInputTracker as? IVoiceEditTracker)?.onClickOutArea()
        super.clickOutsideMask()
    }

    /**
     * curText holds the text of the current recognition segment. dealText compares its length
     * against each new result.
     */
    private var curText: CharSequence = ""

    /**
     * Unchecking the pause toggle can run its resume branch, which sets lastText. Because of that,
     * lastText and curText are cleared only after both toggles are reset.
     */
    override fun reset() {
        super.reset()
        findViewById<EditText>(R.id.of)?.run {
            setText("")
        }
        findViewById<AppCompatToggleButton>(R.id.vv)?.run {
            isChecked = false
        }
        finalContent = ""
        findViewById<AppCompatToggleButton>(R.id.as2)?.run {
            isChecked = false
        }


        lastText = ""
        curText = ""
        findViewById<EditText>(R.id.of)?.run {
            makeInvisible(this)
        }

        findViewById<AppCompatToggleButton>(R.id.vv)?.run {
            hide(this)
        }

        findViewById<VoiceDanceView>(R.id.tw)?.run {
            hide(this)
        }

        findViewById<TutorLottieAnimationView>(R.id.ao5)?.run {
            show(this)
        }
    }

    /**
     * A non-completed dismissal, such as the close button, hands the field's current text to
     * callback.dismiss. A completed dismissal does not call it.
     */
    override fun dismissDialog(isDonete: Boolean) {
        if (!isDonete) {
            callback?.dismiss(findViewById<EditText>(R.id.of)?.text ?: "")
        }
        super.dismissDialog(isDonete)
    }


    override fun dealVolume(volume: Double) {
        findViewById<VoiceDanceView>(R.id.tw)?.run {
            updateValue(volume)
        }
    }

    /**
     * Each result is the full text of the current segment so far. The field is rebuilt as lastText
     * + content, and only the part longer than the previous curText is tinted.
     */
    override fun dealText(content: String?) {
        ALog.i(TAG, "dealText" + content)
        // Results that are null, empty, or shorter than the current segment are ignored. For
        // example, with curText "hello", a result of "hell" is dropped.
        if (content.isNullOrEmpty() || content.length < curText.length) {
            return
        }
        // Cancelling the pending highlight-clear keeps an older delayed reset from overwriting
        // newer text. This happens even if the method then returns because recording is paused.
        handler.removeCallbacksAndMessages(null)
        val lastStr = lastText
        if (findViewById<AppCompatToggleButton>(R.id.as2).isChecked) return
        findViewById<EditText>(R.id.of).text.run {
            // The first text to arrive in an empty field hides the close button and shows the
            // pause toggle.
            if (length == 0) {
                hide(findViewById<ImageView>(R.id.ayt))
                show(findViewById<AppCompatToggleButton>(R.id.as2))
            }
        }
        if (content.length != curText.length) {
            val curStr = SpannableStringBuilder(content)
            // Example: lastText "Hi ", curText "hello", content "hello wor". The span covers index
            // 5 to 9 (" wor"), and after the prefix is inserted it shifts to 8 to 12.
            curStr.setSpan(ForegroundColorSpan(Color.parseColor("#1A24297A")), curText.length, curStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            curStr.insert(0, lastStr)
            curText = content

            findViewById<EditText>(R.id.of).setText(curStr)
            findViewById<EditText?>(R.id.of)?.setSelection(findViewById<EditText?>(R.id.of)?.length() ?: 0)
            // Re-set the plain text after a delay to clear the highlight of the newly recognized part
            handler.postDelayed({
                findViewById<EditText>(R.id.of)?.setText(findViewById<EditText?>(R.id.of)?.text?.toString())
                findViewById<EditText?>(R.id.of)?.setSelection(findViewById<EditText?>(R.id.of)?.length() ?: 0)
            }, 500)
        } else {
            // A result of equal length carries no new tail, so the field is set to plain prefix +
            // content without a tint.
            curText = content
            findViewById<EditText>(R.id.of).setText(if (!findViewById<AppCompatToggleButton>(R.id.as2).isChecked) {
                lastStr + content
            } else {
                lastStr
            })
            findViewById<EditText?>(R.id.of)?.setSelection(findViewById<EditText?>(R.id.of)?.length() ?: 0)
        }
    }

    /**
     * Each time the dialog is shown it returns to a loading state: the field is invisible but
     * still takes its space, and the animation plays until onStartEngine swaps them.
     */
    override fun show() {
        super.show()
        findViewById<EditText>(R.id.of)?.run {
            makeInvisible(this)
        }
        findViewById<AppCompatToggleButton>(R.id.vv)?.run {
            hide(this)
        }
        findViewById<VoiceDanceView>(R.id.tw)?.run {
            hide(this)
        }
        findViewById<TutorLottieAnimationView>(R.id.ao5)?.run {
            show(this)
            playAnimation()
        }
    }

    override fun onStartEngine() {
        show(findViewById<EditText>(R.id.of))
        show(findViewById<AppCompatToggleButton>(R.id.vv))
        show(findViewById<VoiceDanceView>(R.id.tw))
        hide(findViewById<TutorLottieAnimationView>(R.id.ao5))
    }

    /**
     * When over the limit, the text is cut to its first 500 characters, a toast is shown, and the
     * pause toggle is checked, which stops speech through its listener. The length check below
     * runs whether or not the limit was reached.
     */
    override fun onReachMax(isReach: Boolean) {
        if (isReach) {
            ALog.i(TAG, "input reach max")
            findViewById<EditText>(R.id.of).run {
                setText(text?.subSequence(0, 500))
                setSelection(text?.length ?: 0)
            }
            ToastManager.show("最多500字")
            findViewById<AppCompatToggleButton>(R.id.as2).isChecked = true
        }

        // At 500 or more characters the pause toggle is disabled so recording cannot resume, and
        // the "500/500" counter is shown. Below 500 it is re-enabled and the counter is hidden.
        if ((findViewById<EditText>(R.id.of).text?.length ?: 0) >= 500) {
            findViewById<AppCompatToggleButton>(R.id.as2).isEnabled = false
            findViewById<AppCompatToggleButton>(R.id.as2).alpha = 0.5f

            findViewById<TextView>(R.id.awx).text = "500/500"
            show(findViewById<TextView>(R.id.awx))
        } else {
            findViewById<AppCompatToggleButton>(R.id.as2).isEnabled = true
            findViewById<AppCompatToggleButton>(R.id.as2).alpha = 1f
            hide(findViewById<TextView>(R.id.awx))

        }
    }

    /**
     * Errors are not shown while recording is paused.
     */
    override fun errShow(errMessage: String?, uuid: String) {
        if (findViewById<AppCompatToggleButton>(R.id.as2)?.isChecked == true) {
            return
        }
        super.errShow(errMessage, uuid)
    }

    /**
     * A timeout with an empty field does nothing. Otherwise recording is paused by checking the
     * pause toggle, which runs its stop-speech branch.
     */
    override fun onOverTime() {
        if (findViewById<EditText>(R.id.of).text.isNullOrEmpty()) {
            return
        }
        findViewById<AppCompatToggleButton>(R.id.as2).isChecked = true
    }
}
