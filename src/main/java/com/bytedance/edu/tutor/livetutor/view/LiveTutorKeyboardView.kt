/*
 * A message input bar that tracks the soft keyboard: typing restyles the bar, and the send button
 * or the keyboard's send action hands the trimmed text to onSend. A plain insets listener stores
 * the keyboard's bottom inset and applies it as bottom padding only while no keyboard animation is
 * running. During an animation, the prepare step picks a direction, each progress frame drives the
 * padding, and the end step calls onClose when the keyboard was closing. show() waits for the next
 * global layout before focusing the field and asking for the keyboard.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.content.Context
import android.graphics.Color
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
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorKeyboardFragmentBinding
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.view.WindowInsetsAnimationCallbackOptions
import com.bytedance.edu.tutor.view.monitorWindowInsetsAnimationWithSubTreeMode
import common.nothing
import keyboard.InputHelper
import keyboard.KeyboardUtils
import logging.Logger
import util.dp2pxInt
import util.findActivity
import util.onAntiClick
import util.updatePadding
import util.updateShaderDrawable
import window.findRootView

class LiveTutorKeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LiveTutorKeyboard {
    companion object {
        private const val TAG = "LiveTutorKeyboardViewV2"
    }

    /**
     * Attached to this view at once; it must be declared before inputHelper, because Kotlin runs
     * property initializers in order and inputHelper reads binding.editContent.
     */
    private val binding = LivetutorKeyboardFragmentBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    override var viewInstance: View = this
    override var onSend: (String) -> Unit = { }
    override var onClose: () -> Unit = ::nothing
    override var onChangeVoiceInput: () -> Unit = { }
    override var onCloseWithText: (currentInputText: String) -> Unit = { }

    private val inputHelper = InputHelper(binding.editContent)
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Runs on every edit, so margins and send-button alpha follow the current line count
            // and content.
            refreshLayout()
        }
    }

    /**
     * Updated by the insets listener even during animations, but applied there only when
     * imeAnimState is 0.
     */
    private var imeBottomInset: Int = 0

    // 0 - 闲置，1 - 拉起，-1 - 关闭
    private var imeAnimState: Int = 0

    override fun initDefaults() {
        super.initDefaults()
    }

    init {
        bindListeners()
        setupWindowInsets()
    }

    private fun bindListeners() {
        binding.editContent.addTextChangedListener(textWatcher)
        // Returning true consumes the send action; other actions get the default handling.
        binding.editContent.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                binding.sendBtn.performClick()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        binding.sendBtn.onAntiClick {
            val text = binding.editContent.text?.toString()?.trim()
            // Blank input is ignored and left in place; the field is cleared before onSend, so the
            // callback sees an empty field.
            if (!text.isNullOrBlank()) {
                binding.editContent.setText("")
                onSend(text)
            }
        }

        // Posted so the first refresh runs after layout, when lineCount reflects the real text
        // instead of 0.
        post{
            refreshLayout()
        }
    }

    /**
     * 可见时按当前高度设置渐变背景。
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            val height = if (measuredHeight > 0) measuredHeight else {
                // MeasureSpec 0 means UNSPECIFIED with size 0, so the view reports its natural
                // height.
                measure(0, 0)
                measuredHeight
            }

            // The height is passed as the y of the Point given to updateShaderDrawable.
            updateShaderDrawable(
                colors = intArrayOf(
                    Color.parseColor("#00000000"),
                    Color.parseColor("#E0F5F8FA"),
                    Color.parseColor("#F5F8FA"),
                    Color.parseColor("#F5F8FA")
                ),
                positions = floatArrayOf(0f, 0.2f, 0.5f, 1f),
                width = Point(0, height)
            )
        }
    }

    private fun setupWindowInsets() {
        // If any of the activity, window or root view is missing, no animation callbacks are
        // installed and only the listener below moves the padding.
        context?.findActivity()?.window?.let { window ->
            window.findRootView()?.let { helper ->
                helper.monitorWindowInsetsAnimationWithSubTreeMode {
                    configureInsetsAnimation(this)
                }
            }
        }

        setOnApplyWindowInsetsListener { _, insets ->
            val ime = WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(WindowInsetsCompat.Type.ime())
            imeBottomInset = ime.bottom

            // While animating, the progress step owns the padding, so the listener skips it.
            if (imeAnimState == 0) {
                applyImeBottomInset(imeBottomInset)
            }
            insets
        }
    }

    private fun configureInsetsAnimation(
        options: WindowInsetsAnimationCallbackOptions
    ) {
        options.setOnPrepare {
            // The direction is chosen once per animation and read again in the end step.
            imeAnimState = getKeyboardAnimState()
            Logger.log(
                TAG,
                "onPrepare: softInputAnimating = $imeAnimState"
            )
        }
        options.setOnStart { _, bounds ->
            bounds
        }
        // Reads the keyboard inset for each frame, so the padding follows the keyboard as it
        // moves.
        options.setOnProgress { insets, _ ->
            val imeInset = insets.getInsets(WindowInsetsCompat.Type.ime())
            applyImeBottomInset(imeInset.bottom)
            insets
        }
        options.setOnEnd {
            // Resetting to 0 afterwards lets the insets listener apply padding again.
            if (imeAnimState == -1) {
                onClose()
            }
            imeAnimState = 0
        }
    }

    private fun getKeyboardAnimState(): Int {
        // If the params are not margin params, the margin counts as 0 and the result is 1.
        val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams

        val navBarHeight = NavigationBarUtils.getNavigationBarHeight(context.findActivity())
        // Example: bottom margin 300px and navigation bar 48px gives -1; a margin of 48px or less
        // gives 1.
        return if ((layoutParams?.bottomMargin ?: 0) > navBarHeight) {
            -1
        } else {
            1
        }
    }

    fun refreshLayout() {
        val lineCount = binding.editContent.lineCount
        binding.sendBtn.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // One line: send 8dp, field 0dp top and bottom; two or more lines: 12dp each.
            bottomMargin = if (lineCount > 1) {
                12.dp2pxInt()
            } else {
                8.dp2pxInt()
            }
        }

        binding.editContent.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = if (lineCount > 1) {
                12.dp2pxInt()
            } else {
                0.dp2pxInt()
            }
            topMargin = if (lineCount > 1) {
                12.dp2pxInt()
            } else {
                0.dp2pxInt()
            }
        }

        // Dimmed to 0.3 when blank, matching the send click, which ignores blank text.
        binding.sendBtn.alpha = if (binding.editContent.text.isNullOrBlank()) {
            0.3f
        } else {
            1f
        }
    }

    private fun applyImeBottomInset(bottomInset: Int) {
        // Example: a 900px inset with 8dp equal to 24px gives 876px of padding; a 0 inset is held
        // at 0 instead of -24.
        updatePadding(bottom = (bottomInset - 8.dp2pxInt()).coerceAtLeast(0))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.editContent.removeTextChangedListener(textWatcher)
        KeyboardUtils.release(context)
    }

    override fun show() {
        //打开软键盘
        val editView = binding.editContent
        // Kept because this observer can die before the callback; the removal then falls back to
        // the field's current observer.
        val vto = editView.viewTreeObserver
        editView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Runs once, on the next layout pass, then removes itself.
            override fun onGlobalLayout() {
                editView.also { view ->
                    view.clearFocus()
                    // Clearing first makes the focus request a fresh focus change even if the
                    // field already had focus.
                    view.requestFocus()
                    view.isFocusable = true
                    view.isFocusableInTouchMode = true
                    (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(
                        view,
                        InputMethodManager.SHOW_IMPLICIT
                    )
                }
                if (vto.isAlive) {
                    vto.removeOnGlobalLayoutListener(this)
                } else {
                    editView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }
}
