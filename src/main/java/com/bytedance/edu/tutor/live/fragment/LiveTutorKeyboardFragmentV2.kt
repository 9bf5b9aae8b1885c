/*
 * Shows a text input bar that follows the soft keyboard: the root view's bottom margin tracks the
 * keyboard's inset, the send icon and field margins change with the text, and typed text is handed
 * out through the onSubmit, onEmptyInput and onTextCommitted lambdas. The binding is inflated in
 * onCreateView, its editText is wrapped in a KeyboardManager, and initViews and onPageCreated then
 * wire listeners onto that view. Window-inset animation callbacks set softInputAnimating, and
 * onApplyWindowInsets reads it to decide whether it may move the margin. Text trimmed in onDetach
 * is kept in pendingText and written back on the first resume after the next attach.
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
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsCompat
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.tutor.R
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorKeyboardFragmentV2Binding
import com.bytedance.edu.tutor.live.util.createPadConfig
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.edu.tutor.tools.scaleTouchArea
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setGradientBackground
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.view.monitorWindowInsetsAnimationWithSubTreeMode
import com.edu.tutor.guix.keyboard.KeyboardManager
import com.edu.tutor.guix.keyboard.KeyboardUtils

/**
 * 直播间文字输入
 * @className LiveTutorKeyboardFragmentV2
 */
class LiveTutorKeyboardFragmentV2: LiveTutorBaseFragment() {

  companion object

  /**
   * Returned by getFragmentTag.
   */
  private val keyboardTag = "LiveTutorKeyboardFragment"

  var binding: LiveTutorKeyboardFragmentV2Binding? = null

  /**
   * Updated on every applied insets pass, but only written to the margin when no keyboard
   * animation is running.
   */
  private var imeHeight = 0 // 软键盘高度
  /**
   * Set in onPrepare from resolveAnimDirection and reset to 0 in onEnd. While it is non-zero,
   * onApplyWindowInsets leaves the margin to the animation's progress callback.
   */
  private var softInputAnimating = 0 // 动画状态, -1 收起，1 弹起，0 未开始动画
  /**
   * Set in onAttach and cleared by the first onResume, so text is restored once per attach.
   */
  private var restoreTextOnResume: Boolean = false
  /**
   * Holds the trimmed text saved in onDetach until the next restore.
   */
  private var pendingText: String = ""
  var keyboardManager: KeyboardManager? = null

  /**
   * Receives trimmed, non-blank text. The field has already been cleared when this runs.
   */
  var onSubmit: (text: String) -> Unit = {}

  var onEmptyInput: () -> Unit = {}

  /**
   * Receives trimmed text, which may be empty, after a keyboard hide animation ends or after a
   * touch down in consumesTouch.
   */
  var onTextCommitted: (text: String) -> Unit = {}

  private val textWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    // Runs on every edit, including the setText("") after a submit, so the icon and margins stay
    // in step with the text.
    override fun afterTextChanged(s: Editable?) {
      updateInputState()
    }

  }

  override fun getLayoutId(): Int {
    // The view is inflated through the binding in onCreateView.
    return -1
  }

  override fun getFragmentTag(): String {
    return keyboardTag
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = LiveTutorKeyboardFragmentV2Binding.inflate(inflater, container, false)
    keyboardManager = KeyboardManager(binding?.editText)
    return binding!!.root
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    softInputAnimating = 0
    imeHeight = 0
  }

  override fun initViews() {
    super.initViews()

    binding?.editText?.let {
      it.addTextChangedListener(textWatcher)

      // The IME send action goes through the icon's click, so both share one submit path. Other
      // actions return false and keep their default handling.
      it.setOnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          binding?.sendIcon?.performClick()
          return@setOnEditorActionListener true
        }
        false
      }
    }

    binding?.sendIcon?.apply {
      setClickListener {
        // Input "  hi " submits "hi". Input "   " calls onEmptyInput and leaves the field as it
        // is.
        val text = binding?.editText?.text?.toString()?.trim()
        if (!text.isNullOrBlank()) {
          binding?.editText?.setText("")
          onSubmit(text)
        } else {
          onEmptyInput()
        }
      }
    }
    // Any exception thrown while setting up the listener is swallowed.
    kotlin.runCatching {
      rootView?.let {
        val observer = it.viewTreeObserver

        // The gradient needs the root's height, so it waits for a layout pass. It runs from
        // transparent at the top to opaque at half height.
        it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
          override fun onGlobalLayout() {
            // 渐变
            rootView?.setGradientBackground(
              colors = intArrayOf(
                Color.parseColor("#00000000"),
                Color.parseColor("#E0F5F8FA"),
                Color.parseColor("#F5F8FA"),
                Color.parseColor("#F5F8FA")
              ),
              positions = floatArrayOf(0f, 0.2f, 0.5f, 1f),
              endPoint = Point(0, it.height)
            )

            // The captured observer can be dead by now, so the listener is then removed from the
            // view's current observer, making this run only once.
            if (observer.isAlive) {
              observer.removeOnGlobalLayoutListener(this)
            } else {
              it.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
          }
        })
      }
    }
    // Posted so that editText.lineCount reflects laid-out text.
    rootView?.post {
      updateInputState()
    }
  }

  override fun onPageCreated(savedInstanceState: Bundle?) {
    super.onPageCreated(savedInstanceState)
    setupWindowInsets()
  }

  private fun setupWindowInsets() {
    var finalEndInsets: WindowInsetsCompat? = null
    context?.findActivity()?.window?.decorView?.monitorWindowInsetsAnimationWithSubTreeMode {
      setOnPrepare {
        TutorLiveManager.logDebug("[LiveTutorKeyboardFragment] Insets Animation onPrepare keyboardManager.isKeyboardShown = ${keyboardManager?.isKeyboardShown()}")

        // The direction is fixed before the animation starts, from the margin as it stands now.
        softInputAnimating = resolveAnimDirection()
      }
      setOnStart { animation, bounds ->
        TutorLiveManager.logDebug("[LiveTutorKeyboardFragment] Insets Animation onStart")
        bounds
      }
      setOnProgress { insets, runningAnimations ->
        TutorLiveManager.logDebug("[LiveTutorKeyboardFragment] Insets Animation onProgress, insets=${insets.getInsets(WindowInsetsCompat.Type.ime()).bottom}")

        // Kept only for the log line in onEnd.
        finalEndInsets = insets
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        updateBottomMargin(imeInsets.bottom)

        insets
      }
      setOnEnd { animation ->
        TutorLiveManager.logDebug("[LiveTutorKeyboardFragment] Insets Animation onEnd, final = ${finalEndInsets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom}\uff0c softAnimState = ${softInputAnimating}")

        // Only a hide animation fires callback() and commits the text.
        if (softInputAnimating == -1) {
          this@LiveTutorKeyboardFragmentV2.callback()

          binding?.editText?.also {
            onTextCommitted(it.text?.toString()?.trim().orEmpty())
          }
        }

        // Lets onApplyWindowInsets resume moving the margin.
        softInputAnimating = 0
      }
    }

    rootView?.apply {
      setOnApplyWindowInsetsListener { v, insets ->
        val imeInsets = WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(WindowInsetsCompat.Type.ime())
        TutorLiveManager.logDebug("[LiveTutorKeyboardFragment] onApplyWindowInsets: ime = $imeInsets consumed = ${WindowInsetsCompat.toWindowInsetsCompat(insets).isConsumed}, softInputAnimating = $softInputAnimating")

        // Always recorded, but applied only outside an animation so the two paths don't both set
        // the margin.
        imeHeight = imeInsets.bottom
        if (softInputAnimating == 0) {
          TutorLiveManager.logDebug("[LiveTutorKeyboardFragment] onApplyWindowInsets: updateLayoutParams height = $imeHeight")

          updateBottomMargin(imeHeight)
        }
        insets
      }
    }
  }

  private fun updateBottomMargin(marginlessBottom: Int) {
    rootView?.apply {
      // 8dp is subtracted and the result clamped at 0. At density 2, an inset of 300px gives
      // 284px, and an inset of 10px gives 0.
      setMargins(bottom = (marginlessBottom - dpToPx(8)).coerceAtLeast(0))
    }
  }

  /**
   * Only effective between onDetach and the next onResume, because onDetach overwrites
   * pendingText.
   */
  fun clearPendingText() {
    pendingText = ""
  }

  fun updateInputState() {
    // Is 0 before the field has been laid out, which counts as a single line.
    val lineCount = binding?.editText?.lineCount ?: 0

    binding?.sendIcon?.apply {
      val params = layoutParams as ViewGroup.MarginLayoutParams
      params.bottomMargin = dpToPx(12)
      layoutParams = params
    }

    binding?.editText?.apply {
      val params = layoutParams as ViewGroup.MarginLayoutParams
      // Text spanning more than one line gets 12dp above and below. A single line gets no margins.
      params.bottomMargin = dpToPx(if (lineCount > 1) 12 else 0)
      params.topMargin = dpToPx(if (lineCount > 1) 12 else 0)
      layoutParams = params
    }

    binding?.sendIcon?.apply {
      // Blank text, including spaces only, shows the disabled drawable.
      setImageDrawable(ResourcesCompat.getDrawable(this@LiveTutorKeyboardFragmentV2.resources,
        if (binding?.editText?.text.isNullOrBlank()) R.drawable.tutor_live_keyboard_send_disable_v2 else R.drawable.tutor_live_keyboard_send_normal_v2, null))
    }

    // Enlarges the icon's touch area by 5dp on each call.
    binding?.sendIcon?.scaleTouchArea(dpToPx(5))

  }

  override fun onStart() {
    super.onStart()
    binding?.editText?.apply {
      val observer = viewTreeObserver
      // Focus and the keyboard request wait for a layout pass. The listener removes itself, so
      // this runs once per onStart.
      viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          // Clearing focus before requesting it makes focus move again even if the field already
          // had it.
          clearFocus()
          requestFocus()
          isFocusable = true
          isFocusableInTouchMode = true
          val imm = this@LiveTutorKeyboardFragmentV2.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
          // SHOW_IMPLICIT is only a request; the system may not show the keyboard.
          imm?.showSoftInput(this@apply, InputMethodManager.SHOW_IMPLICIT)

          if (observer.isAlive) {
            observer.removeOnGlobalLayoutListener(this)
          } else {
            this@apply.viewTreeObserver.removeOnGlobalLayoutListener(this)
          }
        }
      })
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    restoreTextOnResume = true
  }

  override fun onResume() {
    super.onResume()
    if (restoreTextOnResume) {
      restoreTextOnResume = false
      binding?.editText?.also { editView ->
        editView.post {
          editView.setText(pendingText)
          editView.setSelection(pendingText.length)
          updateInputState()
        }
      }
    }
  }

  override fun onDetach() {
    super.onDetach()
    // Trimming here means trailing spaces are not restored.
    binding?.editText?.text?.toString()?.trim().also {
      pendingText = it.orEmpty()
    }
  }

  override fun consumesTouch(event: MotionEvent): Boolean {
    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
      // Runs 100ms after the touch down. Returning false leaves the event unconsumed.
      rootView?.postDelayed({
        callback()
        binding?.editText?.also {
          onTextCommitted(it.text?.toString()?.trim().orEmpty())
        }
      }, 100)
    }
    return false
  }

  override fun providePadAdapterViews(): List<PadViewConfig> {
    val ret = mutableListOf<PadViewConfig>()
    binding?.root?.also {
      // On pad layouts the root is adjusted by padding.
      it.createPadConfig(PadAdjustType.PADDING)?.also { ret.add(it) }
    }
    return ret
  }

  private fun resolveAnimDirection(): Int {
    // A margin larger than the navigation bar height means the keyboard is up, so the animation
    // hides it (-1); otherwise it shows (1). For example, a margin of 600 against a bar of 120
    // gives -1.
    val bottomMargin = (rootView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    val keyboardAreaMax = NavigationBarUtils.getNavigationBarHeight(context.findActivity())
    return if (bottomMargin > keyboardAreaMax) -1 else 1
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Removed here because initViews adds the listener again to the next view.
    binding?.editText?.removeTextChangedListener(textWatcher)

    // Hides any soft input still open when the view goes away.
    KeyboardUtils.hideFocusedSoftInput(context)
  }

}
