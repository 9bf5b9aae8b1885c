/*
 * A text-input bar that follows the soft keyboard: it moves its own bottom margin so it sits just
 * above the IME and switches its single button between send and voice input depending on whether
 * the field holds non-blank text. Window-insets animation callbacks move the margin frame by frame
 * while the keyboard animates; the plain insets listener applies the margin only when
 * softInputAnimState marks no animation. When an animation that started with the bar raised
 * finishes, the close callbacks fire. On detach the trimmed text is saved and the text watcher
 * removed; on attach both are restored.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.content.Context
import android.graphics.Point
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowInsetsCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorKeyboardFragmentV2Binding
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.view.monitorWindowInsetsAnimationWithSubTreeMode
import functions.nothing
import keyboard.EditTextHelper
import keyboard.KeyboardUtils
import logging.Logger
import uikit.dp
import uikit.findActivity
import uikit.setGradientBackground
import uikit.setMargins
import uikit.setOnClick
import uikit.updateMargins
import windows.findRootView
import kotlin.math.max

class LiveTutorKeyboardViewV2(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LiveTutorKeyboardView {

    private val binding = LivetutorKeyboardFragmentV2Binding.inflate(LayoutInflater.from(context), this, true)
    private var savedText = ""
    private val editHelper = EditTextHelper(binding.editContent)
    private var imeBottomInset = 0
    /**
     * 0 means no keyboard animation is running, 1 or -1 means one is running; it is set in
     * onPrepare and reset to 0 in onEnd.
     */
    private var softInputAnimState = 0
    private var restorePending = false

    /**
     * Kept in a field so the same instance can be removed and added again across detach and
     * attach, which stops it being registered twice.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            updateSendState()
        }
    }

    init {
        bindListeners()
        setupWindowInsets()
    }

    override var viewInstance: View = this

    override var onSend: (String) -> Unit = { }
    override var onChangeVoiceInput: () -> Unit = {}
    override var onCloseWithText: (String) -> Unit = { }
    override var onClose: () -> Unit = ::nothing

    private fun bindListeners() {
        binding.editContent.apply {
            addTextChangedListener(textWatcher)
            // The IME send action goes through sendBtn's click, so the keyboard and the button
            // share one path; returning true consumes the action.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    binding.sendBtn.performClick()
                    true
                } else false
            }
        }

        // Trimmed non-blank text is cleared from the field before onSend gets it, so "  hi " sends
        // "hi"; blank or whitespace-only input calls onChangeVoiceInput instead.
        binding.sendBtn.setOnClick {
            val content = binding.editContent.text?.toString()?.trim()
            if (!content.isNullOrBlank()) {
                binding.editContent.setText("")
                onSend(content)
            } else {
                onChangeVoiceInput()
            }
        }

        // 初始化状态
        post { updateSendState() }
    }

    private fun setupWindowInsets() {
        // If the context has no activity, window or root view, no animation callbacks are
        // registered, and only the plain insets listener below moves the bar.
        context?.findActivity()?.window?.findRootView()?.let { decor ->
            decor.monitorWindowInsetsAnimationWithSubTreeMode {
                onPrepare {
                    // The direction is captured before any margin change, while the bottom margin
                    // still shows whether the bar is raised.
                    this@LiveTutorKeyboardViewV2.softInputAnimState = getKeyboardAnimState()
                    Logger.i("LiveTutorKeyboardViewV2", "onPrepare: softInputAnimating = ${this@LiveTutorKeyboardViewV2.softInputAnimState}")
                }

                onStart { _, bounds ->
                    bounds
                }

                // Each animation frame applies the current IME bottom inset, so the bar tracks the
                // keyboard as it slides.
                onProgress { insets, _ ->
                    val inset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    applyImeBottomInset(inset)
                    insets
                }

                // A finished animation that began with the bar raised (state -1) fires onClose,
                // then onCloseWithText with the trimmed text. Resetting to 0 lets the plain insets
                // listener apply margins again.
                onEnd {
                    if (this@LiveTutorKeyboardViewV2.softInputAnimState == -1) {
                        this@LiveTutorKeyboardViewV2.onClose()
                        this@LiveTutorKeyboardViewV2.onCloseWithText(binding.editContent.text?.toString()?.trim().orEmpty())
                    }
                    this@LiveTutorKeyboardViewV2.softInputAnimState = 0
                }
            }
        }

        setOnApplyWindowInsetsListener { _, insets ->
            val systemInsets = WindowInsetsCompat.toWindowInsetsCompat(insets)
            imeBottomInset = systemInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val keyboardNavInset = imeBottomInset
            
            // It is skipped while an animation runs, so it does not fight the per-frame updates
            // from onProgress.
            if (this@LiveTutorKeyboardViewV2.softInputAnimState == 0) {
                applyImeBottomInset(keyboardNavInset)
            }
            insets
        }
    }

    override fun show() {
        val editText = binding.editContent
        val observer = editText.viewTreeObserver
        // Focus and the keyboard request wait for the next layout pass. The listener removes
        // itself after the first call, so it runs only once per show().
        editText.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                editText.apply {
                    clearFocus()
                    requestFocus()
                    isFocusable = true
                    isFocusableInTouchMode = true
                    (this@LiveTutorKeyboardViewV2.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }

                // The observer captured earlier can die when the view tree changes; in that case
                // the listener is removed from the current observer instead.
                if (observer.isAlive) {
                    observer.removeOnGlobalLayoutListener(this)
                } else {
                    editText.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    override fun clear() {
        // Resetting savedText too stops the next attach from restoring the old text.
        savedText = ""
        binding.editContent.setText("")
    }

    /**
     * Content with more than one line gets 12dp top and bottom margins on the field; a single line
     * gets none. The button shows the send icon for non-blank text and the voice icon otherwise.
     */
    fun updateSendState() {
        val lineCount = binding.editContent.lineCount
        binding.sendBtn.layoutParams = binding.sendBtn.layoutParams.apply {
            (this as ViewGroup.MarginLayoutParams).bottomMargin = 12.dp
        }
        binding.editContent.layoutParams = binding.editContent.layoutParams.apply {
            (this as ViewGroup.MarginLayoutParams).bottomMargin = if (lineCount  > 1) 12.dp else 0.dp
            this.topMargin = if (lineCount > 1) 12.dp else 0.dp
        }
        binding.sendBtn.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                if (binding.editContent.text?.isBlank() == false) R.drawable.ic_send_hippo else R.drawable.ic_voice_input_hippo,
                null
            )
        )
        binding.sendBtn.setMargins(5.dp)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restorePending = false
        val editText = binding.editContent
        // Removing before adding keeps exactly one watcher registered, even though bindListeners
        // already added it on the first attach.
        editText.removeTextChangedListener(textWatcher)
        editText.addTextChangedListener(textWatcher)
        // The restore is posted to run after attach; the cursor goes to the end of the restored
        // text.
        editText.post {
            editText.setText(savedText)
            editText.setSelection(savedText.length)
            updateSendState()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Trimmed text is saved, so leading and trailing spaces are lost on the next attach.
        savedText = binding.editContent.text?.toString()?.trim().orEmpty()
        binding.editContent.removeTextChangedListener(textWatcher)
        KeyboardUtils.release(context)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            // If the view has not been measured yet, it is measured unconstrained so the gradient
            // has a real height to span.
            val height = if (measuredHeight > 0) measuredHeight else {
                measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                measuredHeight
            }
            // The gradient runs from transparent at the top to opaque at the bottom: stops at 0,
            // 0.2, 0.5 and 1 of the view's height.
            setGradientBackground(
                this,
                intArrayOf(
                    "#00000000".toColorInt(),
                    "#E0F5F8FA".toColorInt(),
                    "#F5F8FA".toColorInt(),
                    "#F5F8FA".toColorInt()
                ),
                floatArrayOf(0f, 0.2f, 0.5f, 1f),
                end = Point(0, height)
            )
        }
    }

    /**
     * Returns -1 when the current bottom margin exceeds the navigation bar height (the bar is
     * raised), otherwise 1. For example, a 300px margin against a 48px bar gives -1; missing
     * margin params count as 0 and give 1.
     */
    private fun getKeyboardAnimState(): Int {
        return if ((this.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0 > NavigationBarUtils.getNavigationBarHeight(
                this.context.findActivity())) {
            -1
        } else {
            1
        }
    }

    private fun applyImeBottomInset(imeBottomInsetPx: Int) {
        // The margin is the inset minus 8dp, clamped at 0. At density 2, a 600px inset gives 584px
        // and a 10px inset gives 0.
        val margin = max(0, imeBottomInsetPx - 8.dp)
        updateMargins(bottom = margin)
    }

    companion object
}
