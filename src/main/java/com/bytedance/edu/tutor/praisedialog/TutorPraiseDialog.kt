/*
 * Shows a full-screen, non-cancelable praise prompt whose artwork, texts and layout are picked
 * from the PraiseDialogType passed at construction. DEFAULT alone reads its texts from an optional
 * PraiseDialogEntity and falls back to string resources. The layout is inflated anew on every
 * onStart and the binding is dropped in onStop. Each of the three clickable areas runs its
 * optional callback and then dismisses the dialog.
 */
package com.bytedance.edu.tutor.praisedialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bytedance.edu.tutor.platform_xspace.R
import com.bytedance.edu.tutor.platform_xspace.databinding.CommonLayoutDialogPraiseBinding
import com.bytedance.edu.tutor.settings.PraiseDialogEntity
import com.bytedance.edu.tutor.tools.PadSettingsHolder
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.setPressFeedback
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.dialog.BaseDialog

class TutorPraiseDialog(context: Context, private val type: PraiseDialogType) : BaseDialog(context, R.style.Dialog_Common_Default) {

  /**
   * The window style is applied at construction and again from onContentChanged, once
   * setContentView has run.
   */
  init {
    MethodCollector.i(2971)
    applyWindowStyle()
    MethodCollector.o(2971)
  }

  /**
   * Holds the layout inflated by the latest onStart; it is null before the first start and after
   * onStop.
   */
  private var binding: CommonLayoutDialogPraiseBinding ?= null

  /**
   * The click callbacks are read only when a click happens, so setting them after show still takes
   * effect.
   */
  private var onPrimaryClick: (() -> Unit) ?= null

  private var onSecondaryClick: (() -> Unit) ?= null

  private var onCloseClick: (() -> Unit) ?= null

  /**
   * Read only for DEFAULT, by the text getters that initView calls during onStart. It must
   * therefore be set before the dialog starts to show up.
   */
  private var config: PraiseDialogEntity? = null

  override fun onStart() {
    MethodCollector.i(3060)
    super.onStart()
    // A new binding on each start means texts and config are re-read every time the dialog comes
    // back from being stopped.
    val binding = CommonLayoutDialogPraiseBinding.inflate(layoutInflater)
    val contentView = binding.root
    setContentView(contentView)
    initView(binding)
    this.binding = binding
    MethodCollector.o(3060)
  }

  override fun onStop() {
    MethodCollector.i(3085)
    super.onStop()
    binding = null
    MethodCollector.o(3085)
  }

  /**
   * setContentView in onStart triggers this, so the window style is reapplied once content exists.
   */
  override fun onContentChanged() {
    MethodCollector.i(3159)
    super.onContentChanged()
    applyWindowStyle()
    MethodCollector.o(3159)
  }

  fun setConfig(conf: PraiseDialogEntity) {
    MethodCollector.i(3228)
    config = conf
    MethodCollector.o(3228)
  }

  private fun initView(binding: CommonLayoutDialogPraiseBinding) {
    MethodCollector.i(3286)
    // 小米商店五星适配
    binding.bottomLayout.maxWidth =
      if (type == PraiseDialogType.XIAOMI) dpToPx(457) else PadSettingsHolder.getDialogMaxWidth()
    // The cast requires the badge's parent to be a ConstraintLayout. XIAOMI uses a 196:260 ratio
    // with 20dp side margins, and every other type uses 120:200 with 50dp.
    binding.badgeImage.layoutParams = (binding.badgeImage.layoutParams as ConstraintLayout.LayoutParams).apply {
      if (type == PraiseDialogType.XIAOMI) {
        dimensionRatio = "w, 196:260"
        leftMargin = dpToPx(20)
        rightMargin = dpToPx(20)
      } else {
        dimensionRatio = "w, 120:200"
        leftMargin = dpToPx(50)
        rightMargin = dpToPx(50)
      }
    }
    binding.badgeImage.setImageResource(getIconRes())
    binding.messageText.text = getTitleText()
    // The size unit is dp: 20 when the screen width is at least dpToPx(360), otherwise 16.
    binding.messageText.setTextSize(
      TypedValue.COMPLEX_UNIT_DIP,
      if (ScreenUtils.getScreenWidth(binding.messageText.context) >= dpToPx(360)) {
        20f
      } else {
        16f
      }
    )
    binding.messageText.layoutParams = (binding.messageText.layoutParams as ConstraintLayout.LayoutParams).apply {
      topMargin = dpToPx(if (type == PraiseDialogType.XIAOMI) 12 else 20)
    }
    binding.subtitleText.text = getContentText()
    // Tapping the overlay counts as the primary action.
    binding.overlayLayout.setDebouncedClickListener {
      onPrimaryClick?.invoke()
      dismiss()
    }
    // The title and contentLayout are mutually exclusive: XIAOMI hides the title and shows
    // contentLayout, and every other type does the reverse.
    binding.titleText.apply {
      isVisible = type != PraiseDialogType.XIAOMI
      text = "   " + "立刻五星！"
    }
    binding.contentLayout.isVisible = type == PraiseDialogType.XIAOMI
    binding.button.apply {
      text = getNegativeText()
      setPressFeedback()
      setDebouncedClickListener {
        onSecondaryClick?.invoke()
        dismiss()
      }
    }
    binding.btnClose.setDebouncedClickListener {
      onCloseClick?.invoke()
      dismiss()
    }
    // The window is MATCH_PARENT, so bottom padding equal to the navigation bar height keeps the
    // content above that bar.
    binding.container.setPaddings(bottom = ScreenUtils.getNavigationBarHeight(context))
    MethodCollector.o(3286)
  }

  @DrawableRes
  private fun getIconRes(): Int {
    MethodCollector.i(3353)
    // DEFAULT falls to the else branch and shares the ANALYSIS artwork.
    val res = when (type) {
      PraiseDialogType.SOLUTION -> R.drawable.common_icon_praise_dialog_step
      PraiseDialogType.ANALYSIS -> R.drawable.common_icon_praise_dialog_dabao
      PraiseDialogType.CORRECTION -> R.drawable.common_icon_praise_dialog_correct
      PraiseDialogType.QUESTION -> R.drawable.common_icon_praise_dialog_question
      PraiseDialogType.WRITING -> R.drawable.common_icon_praise_dialog_write
      PraiseDialogType.XIAOMI -> R.drawable.common_icon_praise_dialog_check
      else -> R.drawable.common_icon_praise_dialog_dabao
    }
    MethodCollector.o(3353)
    return res
  }

  private fun getNegativeText(): String {
    MethodCollector.i(3421)
    // Only DEFAULT reaches else, where a null config, or a null or empty field, yields the
    // resource string.
    val lable = when (type) {
      PraiseDialogType.SOLUTION,
      PraiseDialogType.CORRECTION,
      PraiseDialogType.QUESTION,
      PraiseDialogType.WRITING,
      PraiseDialogType.XIAOMI -> "不满意，我要吐槽"
      PraiseDialogType.ANALYSIS -> "不喜欢，我要吐槽"
      else -> config?.dialogNegativeButton.let {
        if (it.isNullOrEmpty()) context.getString(R.string.common_praise_dialog_negative) else it
      }
    }
    MethodCollector.o(3421)
    return lable
  }

  private fun getContentText(): String {
    MethodCollector.i(3476)
    // The same pattern as the negative label: fixed texts for the built-in types, and config or
    // resource text for DEFAULT.
    val lable = when (type) {
      PraiseDialogType.SOLUTION -> " 在应用商店留下五星好评鼓励一下!"
      PraiseDialogType.CORRECTION, PraiseDialogType.WRITING -> " 你的鼓励让我们开心一整天!"
      PraiseDialogType.QUESTION -> " 动动小手给个好评吧!"
      PraiseDialogType.ANALYSIS -> " 五星好评,帮助我们做得更好!"
      PraiseDialogType.XIAOMI -> "你的鼓励让我们开心一整天"
      else -> config?.dialogContent.let {
        if (it.isNullOrEmpty()) context.getString(R.string.common_praise_dialog_content) else it
      }
    }
    MethodCollector.o(3476)
    return lable
  }

  private fun getTitleText(): String {
    MethodCollector.i(3498)
    // For DEFAULT the title comes from config.dialogTitle, or from the resource string when that
    // title is missing or empty.
    val lable = when (type) {
      PraiseDialogType.SOLUTION -> " 太棒了, 又搞定一道难题！"
      PraiseDialogType.ANALYSIS -> "喜欢“晨星课堂”的解析吗?"
      PraiseDialogType.CORRECTION -> "对“晨星课堂”批改满意吗?"
      PraiseDialogType.WRITING -> " AI助力写作灵感爆发！\n给个好评吧"
      PraiseDialogType.QUESTION -> "你的好评\n 让我们开心一整天！"
      PraiseDialogType.XIAOMI -> "给个五星好评鼓励吧!"
      else -> config?.dialogTitle.let {
        if (it.isNullOrEmpty()) context.getString(R.string.common_praise_dialog_title) else it
      }
    }
    MethodCollector.o(3498)
    return lable
  }

  /**
   * Back presses and outside touches cannot close the dialog, so this class closes it only through
   * its three click handlers.
   */
  private fun applyWindowStyle() {
    MethodCollector.i(3543)
    setCancelable(false)
    setCanceledOnTouchOutside(false)
    val window = window
    // window may be null at this point; styling is then skipped and done again from
    // onContentChanged.
    if (window != null) {
      window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      window.setWindowAnimations(R.style.Dialog_Animation)
      val params = window.attributes
      params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
      params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
      params.gravity = Gravity.CENTER
      window.attributes = params
    }
    MethodCollector.o(3543)
  }

  /**
   * These setters only store the lambda; the click listeners set in initView invoke it.
   */
  fun setOnPrimaryClick(block: () -> Unit) {
    MethodCollector.i(3619)
    onPrimaryClick = block
    MethodCollector.o(3619)
  }

  fun setOnSecondaryClick(block: () -> Unit) {
    MethodCollector.i(3642)
    onSecondaryClick = block
    MethodCollector.o(3642)
  }

  fun setOnCloseClick(block: () -> Unit) {
    MethodCollector.i(3699)
    onCloseClick = block
    MethodCollector.o(3699)
  }

}
