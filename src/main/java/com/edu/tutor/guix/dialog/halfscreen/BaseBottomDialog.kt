/*
 * Shows caller content in a full-screen dialog window, either pinned to the bottom or, in pad
 * style, centered at a fixed width, over a tappable colored mask, with a spacer below that takes
 * the height of the navigation bar or the keyboard. setContentView wraps the view in a template
 * layout and, unless customHandleSoftInput is set, hooks keyboard inset animations that resize the
 * spacer and forward to callbacks held in dialogConfig. onStart plays a slide-up and fade-in once
 * per showing. dismiss hides the keyboard, then either animates down and calls dismissSuper when
 * the slide ends, or calls it at once. Show, dismiss and cancel listeners live in lists, so each
 * setter adds a listener rather than replacing one.
 */
package com.edu.tutor.guix.dialog.halfscreen

import android.animation.AnimatorSet
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.IPadAdapterService
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.tools.PadSettingsHolder
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.dialog.BaseDialog
import com.edu.tutor.guix.keyboard.KeyboardManager
import com.edu.tutor.guix.keyboard.KeyboardUtils
import com.ss.android.agilelogger.ALog
import kotlin.math.min

/**
 * The config lambda runs once, in init, on a fresh BottomDialogConfig, so any field it leaves
 * alone keeps its default.
 */
open class BaseBottomDialog(
  private val context: Context,
  config: BottomDialogConfig.() -> Unit = {},      // 允许使用者输入一些 config 参数, 具体参考本类中使用 config 的地方
) : BaseDialog(context, R.style.EduTutorTheme_DialogNoFloating) {

  // Used in three places: inset animation setup in adjustSoftInput, keyboard hiding and release in
  // dismiss, and the cached endImeHeight in onWindowFocusChanged.
  protected open val keyboardManager = KeyboardManager()

  // Stays mutable after construction: setCanceledOnTouchOutside and the two inset setters below
  // write into it, and the code reads it again at each use.
  @JvmField
  val dialogConfig: BottomDialogConfig

  // Null until wrapContentView finds the spacer; updateNavigationSpaceHeight does nothing while it
  // is null.
  private var navigationBarSpace: View? = null

  // Needs isDialogDebugPad to be true; after that it is true on a pad only when enablePadAdapter
  // is set, and true on a non-pad device whatever enablePadAdapter says. A missing service gives
  // false.
  private fun isPadStyle(): Boolean {
    return (dialogConfig.enablePadAdapter &&
        getService<IPadAdapterService>()?.isDialogDebugPad() == true &&
        getService<IPadAdapterService>()?.isPad() == true) ||
      (getService<IPadAdapterService>()?.isDialogDebugPad() == true &&
          getService<IPadAdapterService>()?.isPad() == false)
  }

  // Before the window exists this returns 0, so the spacer falls back to the height passed in.
  private fun getNavigationBarHeight(): Int {
    return window?.let { NavigationBarUtils.getNavigationBarHeight(it) } ?: 0
  }

  init {
    dialogConfig = BottomDialogConfig().also(config)                  // 参考默认的 BottomDialogConfig, 构建出一个 config 对象
    // Window features have to be requested before any content is set, which is why this call sits
    // in init rather than onCreate.
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window?.apply {                                                   // 处理 window 属性, 默认是使用了 config 属性
      attributes = attributes.apply {
        // 宽高直接match_parent，调整上方占位view的高度
        // 或者定义一个 contentContainer 设置在指定位置
        width = WindowManager.LayoutParams.MATCH_PARENT
        // The window covers the whole screen; the wrapper layout's constraints and the spacer
        // decide where the content actually sits.
        height = WindowManager.LayoutParams.MATCH_PARENT
        // 跟随着 config 的设置来决定
        softInputMode = dialogConfig.softInputMode
      }
      // 去除沉浸式状态栏，稍后设置状态栏高度和navbar高度
      clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      // Without this flag, the status bar and navigation bar colors set below have no effect.
      addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      statusBarColor = Color.TRANSPARENT
      navigationBarColor = dialogConfig.navigationBarColor
      // 去掉墨黑背景
      setDimAmount(0f)
      // setDecorFitsSystemWindows，调用后必须自行处理insets，否则bottomDialog与软键盘间会有空隙。adjustResize失效
      WindowCompat.setDecorFitsSystemWindows(this, false)
    }
  }

  // 使用默认值 ViewGroup.LayoutParams.MATCH_PARENT 即可
  override fun setContentView(layoutResID: Int) =
    setContentView(layoutResID, ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    ))

  // The view is inflated with no parent, so its root layout params from XML are dropped and the
  // params given here apply instead.
  fun setContentView(layoutResID: Int, params: ViewGroup.LayoutParams) =
    setContentView(LayoutInflater.from(context).inflate(layoutResID, null), params)

  override fun setContentView(view: View) {
    setContentView(view, ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    ))
  }

  /**
   * 外部调用 [setContentView], 会走到这里, 为了处理一些点击外部关闭弹窗的需求
   */
  override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
    // The wrapper always fills the window, while the caller's params apply only to the content
    // view inside content_container.
    super.setContentView(wrapContentView(view, params), ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    ))
    // When customHandleSoftInput is set, no inset animation is installed, so the spacer only
    // changes through onWindowFocusChanged or direct calls to updateNavigationSpaceHeight.
    if (!dialogConfig.customHandleSoftInput) {
      adjustSoftInput(view)
    }
  }

  // Builds a new wrapper on every call. The container is cleared first, so setting content again
  // replaces the old view.
  private fun wrapContentView(view: View, params: ViewGroup.LayoutParams?): View {
    // 用一层作为模版，直接放上去作为 dialog 内部的 rootView
    val wrapView = LayoutInflater.from(context).inflate(R.layout.view_wrapper_bottom_dialog, null)
    (wrapView.findViewById<ViewGroup>(R.id.content_container))?.let { container ->
      view.isSelected = isPadStyle() // 记录 pad 模式是否启用 兼容 selector
      (container.layoutParams as ConstraintLayout.LayoutParams).apply {
        // A bias of 1 pins the container to the bottom edge; 0.5 centers it vertically.
        verticalBias = if (isPadStyle()) 0.5f else 1f // pad垂直居中
        // Takes the smaller of the configured width and the pad width, floored at 0. For example,
        // with 600 and 800 the width is 600.
        width = if (isPadStyle()) min(PadSettingsHolder.bottomDialogWidth, getService<IPadAdapterService>()?.getPadWidth() ?: 0).coerceAtLeast(0)
          else ConstraintLayout.LayoutParams.MATCH_PARENT
        bottomMargin = if (isPadStyle()) PadSettingsHolder.bottomDialogBottomMargin else 0 // 距离下边缘的距离，适配navigationbar
        // When contentFillHeight is off, the container keeps the height given in the template XML.
        if (dialogConfig.contentFillHeight) height = ConstraintLayout.LayoutParams.MATCH_PARENT
      }.also {
        // The params are assigned back to the container so that the edited values are applied.
        container.layoutParams = it
      }
      // 移除之前的view
      container.removeAllViews()
      // 添加内容view
      container.addView(view, params)
      // 消费点击事件防止外部点击、取消弹窗
      container.isClickable = true
    }
    // The spacer takes the navigation bar color except in pad style, where it keeps its layout
    // background.
    navigationBarSpace = wrapView.findViewById<View>(R.id.navigation_bar_space)?.also {
      if (!isPadStyle()) it.setBackgroundColor(dialogConfig.navigationBarColor)
      updateNavigationSpaceHeight(getNavigationBarHeight())
    }

    // 点击背景可关闭
    wrapView.findViewById<View>(R.id.background_mask)?.also {
      // The mask supplies the dimming, because the window's own dim amount is set to 0 in
      // onCreate.
      it.setBackgroundColor(dialogConfig.dimColor)
      // Taps on the content never reach the mask, because the container is made clickable below.
      it.setClickListener { clickOutsideMask() }
      // 本地调试包：长按背景收起或切换软键盘
      if (getService<AppInfoService>()?.isLocal() == true && getService<AppInfoService>()?.isApkDebuggable() == true) {
        // Long-pressing the mask is available only in local debuggable builds. It hides the
        // keyboard if the manager has a target view, and otherwise toggles the soft input.
        it.setLongClickListener {
          if (keyboardManager.targetView != null) {
            keyboardManager.hideKeyboard()
          } else {
            KeyboardUtils.toggleSoftInputFromContext(AppContextHolder.top as Context)
          }
        }
      }
    }
    // Once the spacer is hidden, later height updates still change its height, but it stays
    // hidden.
    if(!dialogConfig.needShowNavigationBar) {
      navigationBarSpace?.hide()
    }
    return wrapView
  }

  // Passes five callbacks in order: prepare, start, progress, end and apply-insets. Progress and
  // end resize the spacer to the keyboard bottom so the content rides above the keyboard. Each
  // callback reads its dialogConfig hook at call time, so hooks set after setContentView still
  // take effect.
  private fun adjustSoftInput(contentView: View) {
    keyboardManager.setupInsetsAnimation(contentView,
      { animation ->
        ALog.d("BaseBottomDialog", "Insets Animation onPrepare")
        dialogConfig.windowInsetsOnPrepare?.invoke(animation)
      },
      { isKeyboardShown, animation, bounds ->
        ALog.d("BaseBottomDialog", "Insets Animation onStart, isKeyboardShown=$isKeyboardShown.")
        dialogConfig.windowInsetsOnStart?.invoke(isKeyboardShown, animation, bounds)
      },
      { isKeyboardShown, bottom, windowInsets, runningAnimation ->
        windowInsets.getInsets(WindowInsetsCompat.Type.ime()).let {
          ALog.d("BaseBottomDialog", "Insets Animation onProgress, isKeyboardShown=$isKeyboardShown, bottom=$bottom, insets=${it.bottom}.")
        }
        // The float bottom value is truncated to whole pixels.
        updateNavigationSpaceHeight(bottom.toInt())
        dialogConfig.windowInsetsOnProgress?.invoke(isKeyboardShown, bottom, windowInsets, runningAnimation)
      },
      { isKeyboardShown, bottom, animation ->
        ALog.d("BaseBottomDialog", "Insets Animation onEnd, isKeyboardShown=$isKeyboardShown, bottom=$bottom.")
        updateNavigationSpaceHeight(bottom.toInt())
        dialogConfig.windowInsetsOnEnd?.invoke(isKeyboardShown, bottom, animation)
      },
      { view, insets ->
        ALog.d("BaseBottomDialog", "onApplyWindowInsets")
        dialogConfig.onApplyWindowInsetsListener?.invoke(view, insets)
      }
    )
  }

  // Uses the larger of the navigation bar height and the given height, and never less than 1. For
  // example, nav 48 with keyboard 0 gives 48, keyboard 600 gives 600, and no nav bar with no
  // keyboard gives 1.
  fun updateNavigationSpaceHeight(height: Int) {
    val r = maxOf(getNavigationBarHeight(), height).coerceAtLeast(1)
    navigationBarSpace?.setHeight(r)
  }

  protected open fun clickOutsideMask() {
    // Only the config flag gates this. setCanceledOnTouchOutside keeps that flag in step with the
    // platform setting.
    if (dialogConfig.cancelableOnTouchOutside) {
      ALog.i("BaseBottomDialog", "dismiss from outside")
      cancel()
    }
  }

  override fun setCanceledOnTouchOutside(cancel: Boolean) {
    super.setCanceledOnTouchOutside(cancel)
    dialogConfig.cancelableOnTouchOutside = cancel
  }

  // Null entries are allowed; the ?. call skips them when the listeners are notified.
  private val showListeners = mutableListOf<DialogInterface.OnShowListener?>()
  private val dismissListeners = mutableListOf<DialogInterface.OnDismissListener?>()
  private val cancelListeners = mutableListOf<DialogInterface.OnCancelListener?>()

  override fun show() {
    super.show()
    showListeners.forEach { it?.onShow(this) }
  }

  // Stops onStart, which can run again while the dialog stays shown, from replaying the entry
  // animation. dismissSuper clears it.
  private var showingAnimDone = false

  override fun onStart() {
    super.onStart()
    if (dialogConfig.showWithAnimation && !showingAnimDone) {
      showWithAnimation()
      showingAnimDone = true
    }
  }

  // 当 dialog 第一次 show 出来的时候, 可能键盘还显示出来
  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    // Uses the keyboard height cached in the manager, because the keyboard may still be open when
    // the dialog first gains focus.
    updateNavigationSpaceHeight(keyboardManager.endImeHeight)    // 这里是通过缓存的方法, 目前没有做到很好的监听是否有键盘
  }

  private fun showWithAnimation() {
    // Slides from one parent height below into place. A showDuration of 0 or less falls back to
    // 450 ms.
    val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
      Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f).apply {
      val dur = dialogConfig.showDuration
      duration = if (dur > 0) dur else 450
      interpolator = dialogConfig.interpolator
    }
    val alphaAnimation = AlphaAnimation(0f, 1f).apply {
      val dur = dialogConfig.showDuration
      duration = if (dur > 0) dur else 450
      interpolator = dialogConfig.interpolator
    }
    // Needs the wrapper from setContentView; without it, the !! throws.
    findViewById<FrameLayout>(R.id.content_container)!!.startAnimation(translateAnimation)
    findViewById<View>(R.id.background_mask)!!.startAnimation(alphaAnimation)
  }

  private var dismissAnim: AnimatorSet? = null

  // Does the real dismissal. The isShowing guard turns repeated calls into no-ops, so dismiss
  // listeners fire once per showing. It also resets the animation flags so a later show animates
  // again.
  fun dismissSuper() {
    if (!isShowing) return
    findViewById<FrameLayout>(R.id.content_container)!!.clearAnimation()
    findViewById<View>(R.id.background_mask)!!.clearAnimation()
    super.dismiss()
    dismissListeners.forEach { it?.onDismiss(this) }
    dismissAnim?.cancel()
    dismissAnim = null
    showingAnimDone = false
    dismissingAnimRunning = false
  }

  // Blocks a second animated dismiss from starting while one is still running.
  private var dismissingAnimRunning = false

  private fun dismissWithAnimation() {
    if (dismissingAnimRunning || !isShowing) return
    dismissingAnimRunning = true
    // Moves in the opposite direction to the entry slide. A dismissDuration of 0 or less falls
    // back to 240 ms. Only this animation has a listener; the fade uses the same duration.
    val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
      Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f).apply {
      val dur = dialogConfig.dismissDuration
      duration = if (dur > 0) dur else 240
      interpolator = dialogConfig.interpolator
      setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
          // The window stays up until the slide ends, and only then is it removed and the
          // listeners notified.
          dismissSuper()
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
      })
    }
    val alphaAnimation = AlphaAnimation(1f, 0f).apply {
      val dur = dialogConfig.dismissDuration
      duration = if (dur > 0) dur else 240
      interpolator = dialogConfig.interpolator
    }
    findViewById<FrameLayout>(R.id.content_container)!!.startAnimation(translateAnimation)
    findViewById<View>(R.id.background_mask)!!.startAnimation(alphaAnimation)
  }

  override fun dismiss() {
    // The keyboard is hidden and inset tracking released before either dismissal path starts.
    keyboardManager.forceHideKeyboard()
    keyboardManager.release()

    if (dialogConfig.dismissWithAnimation) {
      dismissWithAnimation()
    } else {
      dismissSuper()
    }
  }

  override fun cancel() {
    // The platform cancel ends by calling dismiss, which reaches the override above. The cancel
    // listeners then run after dismissal has begun, which with animation is before the window is
    // gone.
    super.cancel()
    cancelListeners.forEach { it?.onCancel(this) }
  }

  // Adds to the list instead of replacing, and there is no removal, so every listener ever set
  // stays active.
  override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
    showListeners.add(listener)
  }

  override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
    dismissListeners.add(listener)
  }

  override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
    cancelListeners.add(listener)
  }

  // Replaces all four hooks at once; any parameter left out clears that hook to null.
  fun setWindowInsetsAnimationCompatCallback(
    onPrepare: ((WindowInsetsAnimationCompat) -> Unit)? = null,
    onStart: ((Boolean, WindowInsetsAnimationCompat, WindowInsetsAnimationCompat.BoundsCompat) -> Unit)? = null,
    onProgress: ((Boolean, Float, WindowInsetsCompat, List<WindowInsetsAnimationCompat>) -> Unit)? = null,
    onEnd: ((Boolean, Float, WindowInsetsAnimationCompat) -> Unit)? = null,
  ) {
    dialogConfig.windowInsetsOnPrepare = onPrepare
    dialogConfig.windowInsetsOnStart = onStart
    dialogConfig.windowInsetsOnProgress = onProgress
    dialogConfig.windowInsetsOnEnd = onEnd
  }

  fun setOnApplyWindowInsetsListener(
    onApplyWindowInsets: ((View, WindowInsetsCompat) -> Unit)? = null,
  ) {
    // Passing nothing clears the listener. It is read at call time by the callback installed in
    // adjustSoftInput.
    dialogConfig.onApplyWindowInsetsListener = onApplyWindowInsets
  }

  companion object
}
