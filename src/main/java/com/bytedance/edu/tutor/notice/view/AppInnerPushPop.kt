/*
 * Shows a dialog pinned to the top of the screen. It holds either the bound layout, with image,
 * title, subtitle and button filled from the public fields, or a caller-supplied rootView. Each
 * view given to setContentView is wrapped in AppInnerPushWipeLayout, whose threshold callback
 * dismisses the dialog. show may also post autoDismissTask. The window takes no focus and lets
 * touches outside it reach what lies beneath, while outside touches and the back key do not close
 * it. The dismissed flag, which show resets, makes repeated or late dismiss calls do nothing.
 */
package com.bytedance.edu.tutor.notice.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.bytedance.edu.tutor.platform_xspace.R
import com.bytedance.edu.tutor.platform_xspace.databinding.AppInnerPushPopLayoutBinding
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setSize
import com.ss.android.agilelogger.ALog

class AppInnerPushPop(context: Context) : AppCompatDialog(context, R.style.SlideFromTopDialogStyle) {
    /**
     * LazyThreadSafetyMode.NONE does no locking, so access must stay on one thread. init makes the
     * first access.
     */
    private val bindingLazy by lazy(LazyThreadSafetyMode.NONE) {
        AppInnerPushPopLayoutBinding.inflate(LayoutInflater.from(context))
    }
    private val binding get() = bindingLazy

    /**
     * 内容
     */
    var rootView: View? = null
    /**
     * Assigned in init before setContentView reads it. Replacing it later affects only a custom
     * rootView wrapped during show, not binding.root, which init has already wrapped.
     */
    lateinit var contentParams: FrameLayout.LayoutParams
    var shapeColor = Color.WHITE
    var title: String? = null
    var titleConfigurator: ((TextView) -> Unit)? = null
    var subtitle: String? = null
    var subtitleConfigurator: ((TextView) -> Unit)? = null
    var imageUrl: String? = null     //支持URL，drawable，bitmap
    var imageDrawable: Drawable? = null  // 支持Drawable
    var imageBitmap: Bitmap? = null      // 支持Bitmap
    var imageSize: Int = dpToPx(40)
    var imageConfigurator: ((ImageView) -> Unit)? = null
    var buttonText: String? = null
    var buttonConfigurator: ((TextView) -> Unit)? = null
    var onClickCallback: (() -> Unit)? = null

    /**
     * Rebinds every view from the current fields on each show that has no rootView. Views are set
     * VISIBLE before the checks, so a view hidden on an earlier show comes back once its field is
     * filled.
     */
    private fun initData(binding: AppInnerPushPopLayoutBinding) {
        binding.contentLayout.let {
            it.setBackgroundColor(shapeColor)
            // Both the card and the action button run onClickCallback first and then dismiss.
            it.setClickListener{
                ALog.d("AppInnerPushPop", "onClick: rootView")
                onClickCallback?.invoke()
                dismiss()
            }
        }

        binding.drawView.let {
            it.visibility = View.VISIBLE
            // A non-empty imageUrl wins over imageDrawable, which wins over imageBitmap. Example:
            // imageUrl "" with imageDrawable set shows the drawable. The size is applied even when
            // the view is hidden.
            if (!imageUrl.isNullOrEmpty()) {
                it.setImageURI(imageUrl)
            } else if (imageDrawable != null) {
                it.setImageDrawable(imageDrawable)
            } else if (imageBitmap != null) {
                it.setImageBitmap(imageBitmap)
            } else {
                it.hide()
            }
            it.setSize(imageSize, imageSize)
            imageConfigurator?.invoke(it)
        }

        binding.titleText.let {
            it.text = title
            titleConfigurator?.invoke(it)
        }

        binding.subtitleText.let {
            // Blank text such as "  " hides the subtitle, and its configurator then does not run.
            if (!subtitle.isNullOrBlank()) {
                it.visibility = View.VISIBLE
                it.text = subtitle
                subtitleConfigurator?.invoke(it)
            } else {
                it.hide()
            }
        }

        binding.actionButton.let {
            if (!buttonText.isNullOrBlank()) {
                it.visibility = View.VISIBLE
                it.text = buttonText
                buttonConfigurator?.invoke(it)
            } else {
                it.hide()
            }
            it.setClickListener{
                ALog.d("AppInnerPushPop", "onClick: rightBtn")
                onClickCallback?.invoke()
                dismiss()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 点击外部不关闭
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            ALog.d("AppInnerPushPop", "onTouchEvent: touch outside")
            // Returning true consumes ACTION_OUTSIDE, which arrives because of
            // FLAG_WATCH_OUTSIDE_TOUCH, so super.onTouchEvent never sees it.
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            // 屏蔽返回键
            KeyEvent.KEYCODE_BACK -> false
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun setContentView(contentView: View) {
        val wrapper = AppInnerPushWipeLayout(context)
        contentView.tag = "draggable"
        wrapper.clipChildren = false
        wrapper.addView(contentView, contentParams)
        // Runs when the wrapper reports its threshold. dismiss still goes through its own guards.
        wrapper.onGetThreshold = {
            // 滑动超过阈值，关闭弹窗
            ALog.d("AppInnerPushPop", "swipe to dismiss")
            dismiss()
        }
        super.setContentView(wrapper)
    }

    override fun show() {
        // initData runs on every show while rootView is null, so changed fields are rebound each
        // time. A custom rootView that is not yet attached becomes the content.
        val custom = rootView
        if (custom == null) {
            initData(binding)
        } else if (custom.parent == null) {
            setContentView(custom)
        }

        // Reset so that a dismissed instance can be shown and dismissed again. Without this,
        // dismiss would return at its first check.
        dismissed = false
        super.show()
        ALog.d("AppInnerPushPop", "show title: $title, subtitle: $subtitle")

        if (autoDismissEnabled) {
            // Posted after super.show, so the decor view exists. The delay is read at this point,
            // so a later change to autoDismissDelay only affects the next show.
            window?.let { w -> w.decorView?.postDelayed(autoDismissTask, autoDismissDelay) }
        }
    }

    init {
        // Must be assigned before setContentView below reads this lateinit field. The content sits
        // below the status bar by its height plus dpToPx(24), with dpToPx(15) side margins.
        contentParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = dpToPx(15)
            rightMargin = dpToPx(15)
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            topMargin = ScreenUtils2.getStatusBarHeight() + dpToPx(24)
        }

        window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.TOP)
            it.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    )
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = Color.TRANSPARENT
            it.attributes.windowAnimations = R.style.SlideFromTopDialogStyle
            it.setDimAmount(0f)
            it.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            // Not focusable keeps input focus and key events with the window beneath. Not touch
            // modal passes touches outside this window to the windows behind. Watch outside sends
            // ACTION_OUTSIDE to onTouchEvent.
            it.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            )
        }

        // rootView is still null here because its initializer ran before this block, so
        // binding.root is always the first content. A rootView set later is swapped in by show.
        setContentView(rootView ?: binding.root)
    }

    /**
     * 是否自动消失，默认开启，持续 3s
     */
    var autoDismissEnabled: Boolean = true
    var autoDismissDelay: Long = 3000L
    /**
     * Volatile, so a value written by dismiss on one thread is seen by show or dismiss on another.
     */
    @Volatile private var dismissed: Boolean = false

    private val autoDismissTask = Runnable {
        ALog.d("AppInnerPushPop", "auto dismiss")
        dismiss()
    }

    fun dismissNow() {
        dismiss()
    }

    override fun onBackPressed() {
        // 屏蔽系统返回键，不做任何操作
    }

    /**
     * The flag and isShowing checks come first. The pending auto task is removed before any early
     * return, so it cannot fire later. super.dismiss runs only for a live, attached window. A
     * dialog that is not showing returns without setting dismissed.
     */
    override fun dismiss() {
        // 幂等
        if (dismissed) return
        // 避免在未显示时关闭
        if (!isShowing) return
        // 移除回调
        window?.decorView?.removeCallbacks(autoDismissTask)

        // 彻底防护：Activity 正在结束/已销毁，或窗口未附着，不再调用 super.dismiss() 防止异常
        if ((context as? Activity)?.let { it.isFinishing || it.isDestroyed } == true) {
            // The flag is set even though super.dismiss is skipped, so later calls return at the
            // first check.
            dismissed = true
            return
        }
        // Any exception while checking counts as not attached.
        val attached = runCatching { window?.decorView?.isAttachedToWindow == true }.getOrDefault(false)
        if (!attached) {
            dismissed = true
            ALog.w("AppInnerPushPop", "dismiss: decorView not attached, skip super.dismiss()")
            return
        }
        try {
            super.dismiss()
            ALog.d("AppInnerPushPop", "dismiss")
        } catch (e: Exception) {
            // 捕获 super.dismiss() 抛出的异常，避免崩溃
            ALog.e("AppInnerPushPop", "dismiss crash protected", e)
        } finally {
            // Set in finally, so a throwing super.dismiss still turns later calls into no-ops.
            dismissed = true
        }
    }
}
