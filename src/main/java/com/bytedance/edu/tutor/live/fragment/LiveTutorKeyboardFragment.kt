/*
 * Shows a text input bar for a live tutoring screen that rises with the soft keyboard and passes
 * trimmed, non-blank text to submitCallback. After onStart, the first layout pass focuses the
 * field and asks for the keyboard. The insets are watched in two ways. An insets animation
 * callback on the decor view moves the bottom margin frame by frame while the keyboard slides. An
 * apply-insets listener on rootView sets the margin directly, but only while softInputAnimating is
 * idle. When a hide animation ends, or a touch goes down, callback() runs, and every text change
 * reruns updateInputState.
 */
package com.bytedance.edu.tutor.live.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Point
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
import com.SystemApiHooks
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorKeyboardFragmentBinding
import com.bytedance.edu.tutor.live.util.createPadConfig
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setGradientBackground
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.view.monitorWindowInsetsAnimationWithSubTreeMode
import com.edu.tutor.guix.keyboard.KeyboardManager
import com.edu.tutor.guix.keyboard.KeyboardUtils

class LiveTutorKeyboardFragment : LiveTutorBaseFragment() {
    private var binding: LiveTutorKeyboardFragmentBinding? = null
    private val tag: String = "LiveTutorKeyboardFragment"
    /**
     * Set when an insets animation prepares and reset to idle when it ends. While it is not idle,
     * the apply-insets listener leaves the margin to the per-frame updates.
     */
    private var softInputAnimating = 0 // 0: IDLE, 1: SHOWING, -1: HIDING
    /**
     * Last bottom IME inset seen by the apply-insets listener, in pixels.
     */
    private var imeHeight = 0
    /**
     * Memoizes view lookups by id until clearViewCache runs. Ids that are not found are never
     * stored.
     */
    private val cachedViews = mutableMapOf<Int, View>()
    private var keyboardManager: KeyboardManager? = null
    /**
     * Kept so onDestroyView can detach the animation callback from the same view it was attached
     * to.
     */
    private var insetsDecorView: View? = null

    override fun getFragmentTag() = tag

    override fun getLayoutId(): Int = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding =
            LiveTutorKeyboardFragmentBinding.inflate(inflater, container, /* attachToRoot= */ false)
        this.binding = binding

        // Built on editText. In this class only isKeyboardShown is used, and only in a log
        // message.
        keyboardManager = KeyboardManager(binding.editText)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts idle with no keyboard height, so the apply-insets listener may move the margin on
        // its first call.
        softInputAnimating = SOFT_ANIMATION_STATE_IDLE
        imeHeight = 0
    }

    override fun initViews() {
        super.initViews()

        binding?.editText?.apply {
            addTextChangedListener(textWatcher)
            // The IME send action goes through sendIcon's click, so both paths share the same
            // blank check and field clearing.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    binding?.sendIcon?.performClick()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }

        binding?.sendIcon?.setClickListener {
            // Text is trimmed before the blank check. Input of only spaces returns early and
            // leaves the field untouched.
            val text = binding?.editText?.text?.toString()?.trim()
            if (text.isNullOrBlank()) {
                return@setClickListener
            }
            // The field is cleared before submitCallback runs. setText("") also fires textWatcher,
            // which dims the icon again.
            binding?.editText?.setText("")
            submitCallback(text)
        }
        // runCatching swallows any exception thrown while the listener is registered.
        runCatching {
            rootView?.apply {
                val vto = viewTreeObserver
                // One-shot listener that paints the gradient once the real height is known. The
                // gradient is transparent at the top, mostly opaque at 20% and fully opaque from
                // 50% down.
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        this@LiveTutorKeyboardFragment.rootView?.setGradientBackground(
                            colors = intArrayOf(
                                Color.parseColor("#00000000"),
                                Color.parseColor("#E0F5F8FA"),
                                Color.parseColor("#F5F8FA"),
                                Color.parseColor("#F5F8FA")
                            ),
                            positions = floatArrayOf(
                                0.0f,
                                0.2f,
                                0.5f,
                                1.0f
                            ),
                            endPoint = Point(0, height),
                        )
                        // The observer captured at registration can die before the callback fires.
                        // In that case the listener is removed from the view's current observer
                        // instead.
                        if (vto.isAlive) {
                            vto.removeOnGlobalLayoutListener(this)
                        } else {
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                })
            }
        }

        // Posted so that a measure pass has run and lineCount reflects the laid-out text.
        rootView?.post {
            updateInputState()
        }
    }

    private fun updateInputState() {
        // Before layout, lineCount is 0, which takes the single-line branch.
        val lineCount = binding?.editText?.lineCount ?: 0
        binding?.sendIcon?.apply {
            val hostLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            // Multi-line text gives the icon a 12dp bottom margin and the field 12dp top and
            // bottom margins. Single-line text uses 8dp for the icon and 0 for the field.
            val newBottomMargin = if (lineCount > 1) 12.dpToPx() else 8.dpToPx()
            hostLayoutParams.bottomMargin = newBottomMargin
            // Reassigning layoutParams is what makes the margin changes take effect and triggers a
            // relayout.
            layoutParams = hostLayoutParams
        }
        binding?.editText?.apply {
            val hostLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            val newBottomMargin = if (lineCount > 1) 12.dpToPx() else 0.dpToPx()
            val newTopMargin = if (lineCount > 1) 12.dpToPx() else 0.dpToPx()
            hostLayoutParams.bottomMargin = newBottomMargin
            hostLayoutParams.topMargin = newTopMargin
            layoutParams = hostLayoutParams
        }
        binding?.sendIcon?.apply {
            val text = binding?.editText?.text
            // Alpha is 0.3 while the text is blank, matching the click guard that ignores blank
            // text.
            alpha = if (text.isNullOrBlank()) 0.3f else 1f
        }
    }

    override fun onStart() {
        val fragment = this@LiveTutorKeyboardFragment
        super.onStart()
        binding?.editText?.apply {
            val editText = this
            val vto = viewTreeObserver
            // Waits for the next layout so the field is attached before focusing. clearFocus
            // followed by requestFocus gives it fresh focus, and SHOW_IMPLICIT then requests the
            // keyboard.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    clearFocus()
                    requestFocus()
                    isFocusable = true
                    isFocusableInTouchMode = true
                    (fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(
                        editText,
                        InputMethodManager.SHOW_IMPLICIT
                    )
                    if (vto.isAlive) {
                        vto.removeOnGlobalLayoutListener(this)
                    } else {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        setupWindowInsets()
    }

    private fun setupWindowInsets() {
        // Holds the last insets seen in onProgress. It is read only by the onEnd log.
        var final: WindowInsetsCompat? = null
        fun getDecorView(): View? {
            val context = context ?: return null
            val activity = ActivityFinder.findActivity(context) ?: return null
            val window = activity.window ?: return null
            // If any step returns null, no animation monitoring is set up and only the
            // apply-insets listener moves the bar.
            return SystemApiHooks.getDecorView(window)
        }

        getDecorView()?.let {
            insetsDecorView = it
            it.monitorWindowInsetsAnimationWithSubTreeMode {
                setOnPrepare {
                    TutorLiveManager.logDebug(
                        "[LiveTutorKeyboardFragment] Insets Animation onPrepare keyboardManager.isKeyboardShown = ${
                            keyboardManager?.isKeyboardShown()
                        }"
                    )
                    // The direction is decided from the margin before the animation changes it.
                    softInputAnimating = getKeyboardState()
                }
                setOnStart { _, bounds ->
                    TutorLiveManager.logDebug("[LiveTutorKeyboardFragment] Insets Animation onStart")
                    bounds
                }
                setOnProgress { insets, _ ->
                    TutorLiveManager.logDebug(
                        "[LiveTutorKeyboardFragment] Insets Animation onProgress, insets=${insets.getInsets(WindowInsetsCompat.Type.ime()).bottom}"
                    )
                    val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                    // On each frame, the margin follows the current IME bottom inset.
                    updateBottomMargin(final = imeInsets.bottom)
                    final = insets
                    insets
                }
                setOnEnd {
                    TutorLiveManager.logDebug("[LiveTutorKeyboardFragment] Insets Animation onEnd, final = ${final?.getInsets(WindowInsetsCompat.Type.ime())?.bottom}\uff0c softAnimState = $softInputAnimating")
                    // Only a hide animation triggers callback, and only once the keyboard is fully
                    // down.
                    if (softInputAnimating == SOFT_ANIMATION_STATE_HIDING) {
                        callback()
                    }
                    softInputAnimating = SOFT_ANIMATION_STATE_IDLE
                }
            }
        }

        // Runs on every insets dispatch. The height is always recorded, but the margin moves only
        // when idle, so it does not fight the per-frame animation updates.
        rootView?.setOnApplyWindowInsetsListener { _, insets ->
            val insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets)
            val imeInsets = insetsCompat.getInsets(WindowInsetsCompat.Type.ime())
            TutorLiveManager.logDebug(
                "[LiveTutorKeyboardFragment] onApplyWindowInsets: ime = $imeInsets consumed = ${WindowInsetsCompat.toWindowInsetsCompat(insets).isConsumed}, softInputAnimating = $softInputAnimating"
            )
            this@LiveTutorKeyboardFragment.imeHeight = imeInsets.bottom
            if (softInputAnimating == SOFT_ANIMATION_STATE_IDLE) {
                TutorLiveManager.logDebug(
                    "[LiveTutorKeyboardFragment] onApplyWindowInsets: updateLayoutParams height = ${this@LiveTutorKeyboardFragment.imeHeight}"
                )
                updateBottomMargin(this@LiveTutorKeyboardFragment.imeHeight)
            }
            // The insets are returned unconsumed.
            insets
        }
    }

    /**
     * Sets the bottom margin to the keyboard inset minus 8dp, never below 0. For example, at
     * density 3 an inset of 900px gives 900 - 24 = 876px, and an inset of 0 gives 0.
     */
    private fun updateBottomMargin(final: Int) {
        rootView?.let { view ->
            val minBottomMargin = 8.dpToPx()
            view.setMargins(
                bottom = (final - minBottomMargin).coerceAtLeast(0)
            )
        }
    }

    /**
     * A margin larger than the navigation bar height means the bar is raised over the keyboard, so
     * the coming animation must be a hide. Otherwise it is a show. For example, a margin of 876px
     * against a 126px bar gives HIDING, and a margin of 0 gives SHOWING.
     */
    private fun getKeyboardState(): Int {
        val currentMargin =
            (rootView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

        return if (currentMargin > NavigationBarUtils.getNavigationBarHeight(
                ActivityFinder.findActivity(
                    context
                )
            )
        ) {
            SOFT_ANIMATION_STATE_HIDING
        } else {
            SOFT_ANIMATION_STATE_SHOWING
        }
    }

    override fun consumesTouch(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Every ACTION_DOWN schedules callback after 100 ms. Returning false lets the touch
            // continue to other views.
            rootView?.postDelayed({
                callback()
            }, 100L)
        }

        return false
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            updateInputState()
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
    }

    /**
     * The root gets a padding-based pad adjustment. The list is empty when binding is null.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        return listOfNotNull(
            binding?.root?.createPadConfig(
                adjustType = PadAdjustType.PADDING
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.editText?.removeTextChangedListener(textWatcher)
        // Hides the keyboard, then detaches the animation callback so the decor view stops calling
        // into this fragment after its view is gone.
        KeyboardUtils.hideFocusedSoftInput(context)
        insetsDecorView?.let { ViewCompat.setWindowInsetsAnimationCallback(it, null) }
        insetsDecorView = null
        clearViewCache()
    }

    /**
     * Receives trimmed, non-blank text from a send. The default ignores it.
     */
    var submitCallback: (String) -> Unit = {}

    override fun findCachedView(viewId: Int): View? {
        return cachedViews.getOrPut(viewId) {
            // This return exits findCachedView itself, so getOrPut stores nothing for a missing id
            // and the next call searches again.
            view?.findViewById(viewId) ?: return null
        }
    }

    override fun clearViewCache() {
        cachedViews.clear()
    }

    companion object {
        /**
         * Values stored in softInputAnimating.
         */
        private const val SOFT_ANIMATION_STATE_IDLE = 0
        private const val SOFT_ANIMATION_STATE_SHOWING = 1
        private const val SOFT_ANIMATION_STATE_HIDING = -1
    }
}
