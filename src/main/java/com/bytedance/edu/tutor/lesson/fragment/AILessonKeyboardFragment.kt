/*
 * Implements a bottom text-input overlay: an edit text with a send icon that is lifted above the
 * soft keyboard and calls dismissAction when the keyboard hides, a touch comes down, or the
 * keyboard cannot be shown. onCreateView inflates the binding. initView wires the text watcher and
 * the submit path. initData installs an IME inset animation callback on the decor view and an
 * apply-insets listener on rootView, both of which set rootView's bottom margin. onStart adds a
 * one-shot layout listener that starts requestShowKeyboard, whose retry flags, like all other
 * state, are reset in onDestroyView.
 */
package com.bytedance.edu.tutor.lesson.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.bytedance.edu.tutor.lesson.databinding.AilessonKeyboardFragmentBinding
import com.bytedance.edu.tutor.lesson.fragment.base.AILessonBaseFragment
import com.bytedance.edu.tutor.lesson.service.LessonAnalytics
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.view.monitorWindowInsetsAnimationWithSubTreeMode
import debuglog.describeChildren
import debuglog.describeView
import debuglog.describeWindow
import debuglog.logInfo
import padadapter.createPadViewConfig
import softinput.EditController
import softinput.SoftInputHelper
import uikit.ActivityUtils
import uikit.clickWithAlpha
import uikit.dp
import uikit.updateMargins
import windowutils.WindowDecorHelper

class AILessonKeyboardFragment : AILessonBaseFragment() {
    private var binding: AilessonKeyboardFragmentBinding? = null
    /**
     * Animation direction: 1 while the keyboard animates in, -1 while it animates out, 0 when
     * idle. onPrepare sets it, onEnd clears it, and while it is nonzero the apply-insets listener
     * leaves the margin to onProgress.
     */
    private var softInputAnimating = 0
    /**
     * Last IME bottom inset, in pixels, seen by the apply-insets listener.
     */
    private var finalImeHeight = 0
    private var editController: EditController? = null
    private var decorView: View? = null
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    /**
     * Counts pre-draw callbacks so only the first 12 frames are logged.
     */
    private var preDrawCount = 0
    /**
     * Guards the layout-triggered show flow so it starts at most once per view; reset in
     * onDestroyView.
     */
    var showFlowStarted = false
    /**
     * keyboardShowAttempts counts showSoftInput calls, keyboardShown stops further calls after a
     * success, and showFailureClosed stops them after the final failure.
     */
    private var keyboardShowAttempts = 0
    private var keyboardShown = false
    private var showFailureClosed = false
    private val tag = "AILessonKeyboardFragment"
    /**
     * Returns -1 while onCreateView supplies the view by inflating the binding.
     */
    override fun fragmentLayoutId(): Int {
        return -1
    }

    /**
     * Whether the text was blank just before the latest edit; afterTextChanged compares it with
     * the new text to detect the first typed content.
     */
    var textEmpty = true
    /**
     * Receives the trimmed, non-blank text on submit; the default does nothing.
     */
    var textSubmitCallback: (String) -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding = AilessonKeyboardFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        editController = EditController(binding.editText)
        logInfo("[keyboardFragment] onCreateView, container=${describeView(container)}, root=${describeView(binding.root)}, edit=${describeView(binding.editText)}, savedState=${savedInstanceState != null}")
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        softInputAnimating = 0
        finalImeHeight = 0
        logInfo("[keyboardFragment] onCreate, savedState=${savedInstanceState != null}")
    }

    override fun initView() {
        super.initView()
        logState("initView start")
        registerPreDrawListener()
        binding?.editText?.apply {
            addTextChangedListener(textWatcher)
            // The keyboard's send action reuses the close icon's click, so both submit the same
            // way; other actions return false and keep their default handling.
            setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    binding?.closeIcon?.performClick()
                    return@setOnEditorActionListener true
                }
                false
            }
        }

        // Blank or whitespace-only input is ignored. The field is cleared before the callback
        // runs, which also fires the text watcher and dims the icon again.
        binding?.closeIcon?.clickWithAlpha {
            val content = binding?.editText?.text?.toString()?.trim()
            if (!content.isNullOrBlank()) {
                binding?.editText?.setText("")
                textSubmitCallback(content)
            }
        }

        runCatching {
            rootView?.let { view ->
                val vto = view.viewTreeObserver
                val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (vto.isAlive) {
                            vto.removeOnGlobalLayoutListener(this)
                        } else {
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                }
                view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            }
        }
        // Posted so the margins are computed after the first layout, when editText.lineCount
        // reflects the real text instead of 0.
        rootView?.post {
            updateUIByTextChanged()
            logState("initView post updateUIByTextChanged")
        }
        probeVisualState("initView")
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        logState("initData before adjustSoftInput")
        adjustSoftInput()
    }

    /**
     * Returns without installing any listener when no activity or decor view can be found from the
     * context.
     */
    private fun adjustSoftInput() {
        var finalToplevelImeInsets: WindowInsetsCompat? = null
        val view = context?.let { ActivityUtils.findActivity(it) }?.window?.let {
            WindowDecorHelper.findDecorView(it)
        } ?: return
        decorView = view
        view.monitorWindowInsetsAnimationWithSubTreeMode {
            onPrepare {
                binding ?: return@onPrepare
                // A bottom margin above the navigation bar means the keyboard is up, so this animation hides it (-1).
                val bottomMargin = (rootView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                // Example: with a navigation bar height of 48 px, a bottom margin of 900 px gives
                // -1 (keyboard hiding), while a margin of 0 gives 1 (keyboard showing).
                softInputAnimating =
                    if (bottomMargin > NavigationBarUtils.getNavigationBarHeight(ActivityUtils.findActivity(context))) -1 else 1
                logState("insets onPrepare, softInputAnimating=$softInputAnimating")
            }
            onStart { _, bounds ->
                logState("insets onStart, bounds=$bounds")
                bounds
            }
            // Applies the IME inset on every animation frame so the panel follows the keyboard.
            // The insets are returned unchanged so that other views still receive them.
            onProgress { insets, _ ->
                binding?.let {
                    val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                    applyImeBottomPadding(imeInsets.bottom)
                    finalToplevelImeInsets = insets
                    logState("insets onProgress, imeBottom=${insets.getInsets(WindowInsetsCompat.Type.ime()).bottom}")
                }
                insets
            }
            onEnd {
                binding?.let {
                    logState("insets onEnd, finalIme=${finalToplevelImeInsets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom}, softInputAnimating=$softInputAnimating")
                    // When a hiding animation finishes, the overlay is dismissed, so swiping the
                    // keyboard away closes the input.
                    if (softInputAnimating == -1) {
                        dismissAction()
                    }
                    softInputAnimating = 0
                }
            }
        }
        // Handles inset changes that arrive without an animation. While an animation runs, the
        // margin is left alone so it does not fight with onProgress; only finalImeHeight is
        // recorded.
        rootView?.setOnApplyWindowInsetsListener { _, insets ->
            val imeInsets = WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(WindowInsetsCompat.Type.ime())
            val isConsumed = WindowInsetsCompat.toWindowInsetsCompat(insets).isConsumed
            finalImeHeight = imeInsets.bottom
            logState("onApplyWindowInsets, ime=$imeInsets, consumed=$isConsumed, softInputAnimating=$softInputAnimating")
            if (softInputAnimating == 0) {
                applyImeBottomPadding(finalImeHeight)
            }
            return@setOnApplyWindowInsetsListener insets
        }
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            // Captures the blank state before the edit, because afterTextChanged only sees the new
            // text.
            textEmpty = text.isNullOrBlank()
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(text: Editable?) {
            updateUIByTextChanged()
            // The event is logged only on a blank-to-content transition. For example, typing "a"
            // into an empty field logs it, while typing a second letter does not.
            if (textEmpty && text != null && !text.isBlank()) {
                LessonAnalytics.logEvent("click_content")
            }
        }
    }


    /**
     * With more than one line, the icon and edit text get 12.dp margins. With a single line, the
     * icon gets 8.dp and the edit text gets 0, keeping a one-line field tight. Both layoutParams
     * must be MarginLayoutParams.
     */
    fun updateUIByTextChanged() {
        val lineCount = binding?.editText?.lineCount ?: 0
        binding?.closeIcon?.apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = if (lineCount > 1) 12.dp else 8.dp
            }
        }
        binding?.editText?.apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = if (lineCount > 1) 12.dp else 0.dp
                topMargin = if (lineCount > 1) 12.dp else 0.dp
            }
        }

        binding?.closeIcon?.apply {
            // A blank field shows the send icon at 0.3 alpha to look disabled.
            alpha = if (binding?.editText?.text.isNullOrBlank()) 0.3f else 1f
        }
    }

    /**
     * Compares the touch's raw screen coordinates against keyboardLayout's global visible rect.
     * With a null binding the rect stays empty, so every touch counts as outside.
     */
    override fun isTouchOutside(ev: MotionEvent): Boolean {
        val rect = Rect()
        binding?.keyboardLayout?.getGlobalVisibleRect(rect)
        val isOutside = !rect.contains(ev.rawX.toInt(), ev.rawY.toInt())
        logInfo("[keyboardFragment] isOutside=$isOutside, action=${ev.actionMasked}, raw=(${ev.rawX},${ev.rawY}), inputPanelRect=$rect, inputPanel=${describeView(binding?.keyboardLayout)}, root=${describeView(rootView)}")
        return isOutside
    }

    /**
     * Every ACTION_DOWN schedules dismissAction 100 ms later, and false is always returned so the
     * touch still reaches its target. The delayed block skips once the view is gone.
     */
    override fun shouldInterceptTouch(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            logState("interceptTouchEvent ACTION_DOWN schedule close")
            rootView?.postDelayed({
                if (binding == null || !isAdded) {
                    return@postDelayed
                }
                logState("interceptTouchEvent delayed onClose")
                dismissAction()
            }, 100)
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        logState("onStart before doOnGlobalLayout")
        probeVisualState("onStart")
        binding?.editText?.apply {
            val vto = viewTreeObserver
            // The one-shot listener on the edit text fires after its first layout, when it can
            // take focus. showFlowStarted keeps a second onStart from starting the show flow
            // again.
            val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (showFlowStarted) {
                        logState("edit doOnGlobalLayout skipped, show flow already started")
                    } else {
                        showFlowStarted = true
                        logState("edit doOnGlobalLayout start show flow")
                        requestShowKeyboard("globalLayout")
                    }
                    // The captured observer may have died if the view was re-parented, so removal
                    // falls back to the view's current observer.
                    if (vto.isAlive) {
                        vto.removeOnGlobalLayoutListener(this)
                    } else {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            }
            viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    fun requestShowKeyboard(reason: String) {
        val edit = binding?.editText
        if (edit == null) {
            logState("requestShowKeyboard skipped, binding is null, reason=$reason")
            return
        }
        // After a success or a final failure, every further request, including pending retries,
        // returns here.
        if (keyboardShown || showFailureClosed) {
            logState("requestShowKeyboard skipped, reason=$reason, succeeded=$keyboardShown, failureClosed=$showFailureClosed")
            return
        }
        keyboardShowAttempts += 1
        edit.isFocusable = true
        edit.isFocusableInTouchMode = true
        // Clearing focus first makes requestFocus a real focus change even if the field already
        // had focus.
        edit.clearFocus()
        val focusResult = edit.requestFocus()
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Counts as success only when the input method accepted the request; a null
        // InputMethodManager counts as failure.
        val showResult = inputMethodManager?.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT) == true
        logState("requestShowKeyboard, reason=$reason, attempt=$keyboardShowAttempts, focusResult=$focusResult, showResult=$showResult, editAttached=${edit.isAttachedToWindow}, editWindowFocus=${edit.hasWindowFocus()}")
        if (showResult) {
            keyboardShown = true
            return
        }
        // Retries back off linearly. Attempt 1 fails and retries after 150 ms; attempt 2 after 300
        // ms; attempt 3 after 450 ms. When attempt 4 fails, it falls through and gives up.
        if (keyboardShowAttempts < 4) {
            val nextAttempt = keyboardShowAttempts + 1
            rootView?.postDelayed({
                if (binding == null || !isAdded) {
                    return@postDelayed
                }
                requestShowKeyboard("retry#$nextAttempt after $reason")
            }, 150L * keyboardShowAttempts)
            return
        }
        // Setting this flag blocks further requests. The overlay is dismissed 100 ms later unless
        // the view is gone or keyboardShown became true in the meantime.
        showFailureClosed = true
        rootView?.postDelayed({
            if (binding == null || !isAdded || keyboardShown) {
                return@postDelayed
            }
            logState("requestShowKeyboard failed, close keyboard overlay")
            dismissAction()
        }, 100)
        probeVisualState("requestShowKeyboard failed")
    }

    /**
     * Removes any earlier listener first so repeated initView calls do not stack listeners. The
     * listener returns true so drawing is never cancelled.
     */
    private fun registerPreDrawListener() {
        val root = binding?.root ?: return
        val oldListener = preDrawListener
        if (oldListener != null && root.viewTreeObserver.isAlive) {
            root.viewTreeObserver.removeOnPreDrawListener(oldListener)
        }
        preDrawCount = 0
        val listener = ViewTreeObserver.OnPreDrawListener {
            if (preDrawCount < 12) {
                preDrawCount += 1
                logState("onPreDraw count=$preDrawCount")
            }
            true
        }
        root.viewTreeObserver.addOnPreDrawListener(listener)
        preDrawListener = listener
    }

    /**
     * Logs state right after the next layout pass and again at 100 ms, 1 s and 3 s. Does nothing
     * if the binding is null.
     */
    private fun probeVisualState(reason: String) {
        val root = binding?.root ?: return
        root.post {
            logState("$reason visualProbe post")
        }
        root.postDelayed({
            logState("$reason visualProbe 100ms")
        }, 100L)
        root.postDelayed({
            logState("$reason visualProbe 1000ms")
        }, 1000L)
        root.postDelayed({
            logState("$reason visualProbe 3000ms")
        }, 3000L)
    }

    /**
     * Sets the bottom margin to the IME inset minus 8.dp, clamped at 0. Example: with imeBottom
     * 900 and 8.dp equal to 24, the margin is 876; when the keyboard is closed (0), the margin is
     * 0.
     */
    private fun applyImeBottomPadding(imeBottom: Int) {
        rootView?.updateMargins(bottom = (imeBottom - 8.dp).coerceAtLeast(0))
    }

    /**
     * Diagnostic only: logs lifecycle flags, inset state, the key views, the siblings in the
     * root's parent, and the window.
     */
    fun logState(reason: String) {
        val activity = (context?.let { ActivityUtils.findActivity(it) })
        val root = binding?.root
        val parent = root?.parent
        val parentViewGroup = parent as? ViewGroup
        logInfo("[keyboardFragment] $reason, added=$isAdded, visible=$isVisible, resumed=$isResumed, softInputAnimating=$softInputAnimating, finalIMEHeight=$finalImeHeight, root=${describeView(rootView)}, bindingRoot=${describeView(binding?.root)}, inputPanel=${describeView(binding?.keyboardLayout)}, edit=${describeView(binding?.editText)}, parentChildren=${parentViewGroup.describeChildren()}, window=${describeWindow(activity?.window)}")
    }

    /**
     * Returns at most one entry, a padding-type config for the root view; the list is empty when
     * the binding is null or no config is created.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        return mutableListOf<PadViewConfig>().apply {
            binding?.root?.let { view ->
                view.createPadViewConfig(PadAdjustType.PADDING)?.let {
                    add(it)
                }
            }
        }
    }

    /**
     * The pre-draw listener is removed while the binding still exists, because it is needed to
     * reach the root.
     */
    override fun onDestroyView() {
        binding?.root?.let { root ->
            preDrawListener?.let { listener ->
                if (root.viewTreeObserver.isAlive) {
                    root.viewTreeObserver.removeOnPreDrawListener(listener)
                }
            }
        }
        preDrawListener = null
        preDrawCount = 0
        binding?.editText?.removeTextChangedListener(textWatcher)
        // Hides the keyboard and clears the decor view's inset animation callback so it no longer
        // drives a destroyed view.
        SoftInputHelper.hideSoftInput(context)
        decorView?.let {
            ViewCompat.setWindowInsetsAnimationCallback(it, null)
        }
        decorView = null
        editController = null
        // Nulling the binding makes pending posted retries and dismiss tasks return early.
        binding = null
        rootView = null
        softInputAnimating = 0
        finalImeHeight = 0
        // Resetting the show flags lets a recreated view run the full keyboard show flow again.
        showFlowStarted = false
        keyboardShowAttempts = 0
        keyboardShown = false
        showFailureClosed = false
        super.onDestroyView()
    }

    companion object
}
