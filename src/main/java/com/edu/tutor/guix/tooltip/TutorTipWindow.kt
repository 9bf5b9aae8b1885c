/*
 * Shows a tooltip bubble in a PopupWindow beside an anchor view, with an arrow on one of four
 * sides and a content layout inflated from a ViewStub chosen by tipStyle. The constructor picks
 * the arrow and the content. The setters then style text, colours, width and button callbacks.
 * showAtLocation with offsets measures the bubble, keeps it inside the screen margins and moves
 * the arrow so it still points at the anchor. It then shows the window, plays an entrance
 * animation and starts the auto-dismiss timer. Showing registers this instance for lifecycle and
 * configuration callbacks, and the dismiss listener removes them again.
 */
package com.edu.tutor.guix.tooltip

import android.content.ComponentCallbacks
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.brisabex.hippo.R
import com.bytedance.common.utility.d_2
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.IPadAdapterService
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.getActivity
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.bytedance.news.common.service.manager.lookup.a_2
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.Interpolators
import com.edu.tutor.guix.style.UiUtils
import com.ss.android.agilelogger.ALog
import kotlin.math.min

/**
 * fromView is the anchor, used for its position, size and activity. direction is fixed for
 * placement after construction, because init and every placement branch read it. Only the arrow
 * view chosen in init is made visible.
 */
open class TutorTipWindow(
    private val fromView: View,
    private var direction: TutorTipDirection = TutorTipDirection.TUTOR_TIP_TOP,
    private val tipStyle: TutorTipStyle = TutorTipStyle.DEFAULT
) : PopupWindow(), LifecycleObserver {
    /**
     * Holds the root of the style's inflated content. setContentLayout can replace it later. The
     * lazy lookups below bind to whatever it holds the first time each one is read, so after a
     * replacement they still point into the old content if they were read before.
     */
    private var contentView: ViewGroup? = null
    /**
     * Inflated with no parent, so its layout params come only from the PopupWindow. Every
     * direction uses the same root, and the four arrow views inside it are found by id.
     */
    val toolRootView: View = LayoutInflater.from(fromView.context).inflate(
        getLayoutResId(),
        null
    )
    var autoDismissDelay: Long = 3000 // 默认3秒关闭，设置为0则不会自动消失
    var autoDismiss: Boolean = true // 是否进行自动消失
    private var animationType: TutorTipAnimationType = TutorTipAnimationType.NORMAL

    /**
     * Read again on each access, and open so subclasses can change it. setTipWidth uses it only
     * for the LEFT direction, where it adds twice this value.
     */
    protected open val tipSpacing: Int
        get() = UiUtils.dpToPx(60)

    /**
     * Each lookup returns null when the inflated content has no view with that id. For example,
     * the confirm button is absent from a layout that lacks it, so every caller uses safe calls.
     */
    private val titleTextView: TextView? by lazy { contentView?.findViewById(R.id.awo) }
    private val prefixIconView: ImageView? by lazy { contentView?.findViewById(R.id.bzn) }

    private val secondaryTextView: TextView? by lazy { contentView?.findViewById(R.id.g3i) }
    private val confirmButton: TutorButton? by lazy { contentView?.findViewById(R.id.iv) }
    private val closeIconView: ImageView? by lazy { contentView?.findViewById(R.id.m_) }

    /**
     * Any configuration change, such as a rotation, dismisses the tip. The position computed in
     * showAtLocation is never computed again. showAtLocation registers this listener on the
     * activity, and the dismiss listener removes it.
     */
    private val configChangeListener = object : ComponentCallbacks {
        override fun onLowMemory() {
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
            dismiss()
        }
    }

    private fun setFadeProgress(progress: Float) {
    }

    private fun getLayoutResId(): Int = R.layout.a_b

    /**
     * Kotlin runs property initialisers and init blocks in declaration order. Fields declared
     * below this block, such as autoDismissTimer, dismissing and bubbleLayout, get their initial
     * values only after it finishes. Only the arrow matching direction is made visible; the other
     * three keep their layout visibility.
     */
    init {
        when (direction) {
            TutorTipDirection.TUTOR_TIP_TOP -> {
                toolRootView.findViewById<AppCompatImageView>(R.id.gu).visibility = View.VISIBLE
                super.setContentView(toolRootView)
            }
            TutorTipDirection.TUTOR_TIP_BOTTOM -> {
                toolRootView.findViewById<AppCompatImageView>(R.id.azc).visibility = View.VISIBLE
                super.setContentView(toolRootView)
            }
            TutorTipDirection.TUTOR_TIP_LEFT -> {
                toolRootView.findViewById<AppCompatImageView>(R.id.ams).visibility = View.VISIBLE
                super.setContentView(toolRootView)
            }
            TutorTipDirection.TUTOR_TIP_RIGHT -> {
                toolRootView.findViewById<AppCompatImageView>(R.id.cug).visibility = View.VISIBLE
                super.setContentView(toolRootView)
            }
        }

        // Tapping the bubble itself dismisses the tip only while outside touches are enabled.
        // After setDismissOnTouchOutside(false), taps on the root are ignored. Child views with
        // their own click listeners handle their own taps.
        toolRootView.setClickListener {
            if (!isOutsideTouchable) {
                return@setClickListener
            }
            dismiss()
        }
        // The default platform window animation runs in addition to the view animations started in
        // showAtLocation and dismiss.
        animationStyle = android.R.style.Animation // 系统默认动画

        // This windowWidth is the companion value of 150 dp, not the local of the same name in
        // showAtLocation. setTipWidth and wrapContent can override it before showing.
        width = windowWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // With clipping off, the window may be placed partly outside the screen. showAtLocation
        // therefore does its own edge clamping.
        isClippingEnabled = false

        isOutsideTouchable = true

        // This runs while bubbleLayout's own initialiser has not yet run. That initialiser later
        // looks up the same id again and stores the same view.
        setupContentViews()
    }

    private var autoDismissTimer: CountDownTimer? = null

    private var dismissing: Boolean = false

    private var onShown: ((View) -> Unit)? = null

    // 外部消失回调
    private var onDismissed: (() -> Unit)? = null

    private var customDismissAnimation: ((View) -> Unit)? = null

    private var bubbleLayout: FrameLayout? = toolRootView.findViewById(R.id.axr)

    /**
     * A ViewStub can be inflated only once, so each style inflates exactly one stub. contentView
     * is null at construction, which makes the visibility check true and lets the first inflation
     * happen.
     */
    private fun setupContentViews() {
        bubbleLayout = toolRootView.findViewById(R.id.axr)

        when (tipStyle) {
            TutorTipStyle.DEFAULT -> {
                if (contentView?.visibility != View.VISIBLE) {
                    contentView = (toolRootView.findViewById<ViewStub>(R.id.re)).inflate() as ViewGroup
                }
            }
            TutorTipStyle.CLOSE_BUTTON -> {
                if (contentView?.visibility != View.VISIBLE) {
                    contentView =
                            (toolRootView.findViewById<ViewStub>(R.id.iw)).inflate() as ViewGroup

                    // In the CLOSE_BUTTON style, tapping the title also dismisses, besides the
                    // close icon wired up by setActionButton.
                    titleTextView?.let {
                        it.setClickListener {
                            dismiss()
                        }
                    }
                }
            }
            TutorTipStyle.CONFIRM_BUTTON -> {
                if (contentView?.visibility != View.VISIBLE) {
                    contentView =
                            (toolRootView.findViewById<ViewStub>(R.id.n3)).inflate() as ViewGroup
                }
            }
        }
    }

    /**
     * onTick does nothing; only onFinish matters, after autoDismissDelay milliseconds. With a
     * delay of 0 the timer still finishes, but the check on the delay stops the dismiss. A fresh
     * timer is created on every show, because dismiss cancels and drops the previous one.
     */
    private fun createAutoDismissTimer(): CountDownTimer {
        return object : CountDownTimer(autoDismissDelay, 1000 /* 1 second */) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                if (
                        toolRootView != null &&
                        autoDismissDelay != 0L
                ) {
                    dismiss()
                }
            }
        }
    }

    /** 样式设置 */
    fun styleText(textStyle: (TextView) -> Unit) {
        // Lets callers change any TextView property of the title. Nothing happens when the content
        // has no title view.
        titleTextView?.let { textStyle(it) }
    }

    fun setTextGravity(gravity: Int) {
        titleTextView?.setGravity(gravity)
    }

    /** 设置主文本 */
    fun setText(s: String) {
        titleTextView?.setText(s)
    }

    /** 设置前缀图标 */
    fun setPrefixIcon(visible: Boolean, iconRes: Int? = null) {
        // The body runs through AsyncRunner.runSafely, and the onError lambda only logs the
        // exception. A null iconRes changes visibility but leaves the current image.
        AsyncRunner.runSafely(action = {
            prefixIconView?.let {
                if (visible) {
                    it.show()
                } else {
                    it.hide()
                }
                iconRes?.let { res -> it.setImageResource(res) }
            }
        }, onError = {ex -> ALog.e("TutorTipWindow", "setPreIcon error: $ex") })
    }

    /** 设置按钮点击回调 */
    fun setActionButton(buttonText: String, callback: () -> Unit) {
        // The style fixed at construction decides which view gets the callback. In both cases the
        // callback runs before dismiss, so it sees the tip still showing. In the DEFAULT style the
        // call has no effect.
        when (tipStyle) {
            TutorTipStyle.CONFIRM_BUTTON -> {
                confirmButton?.let {
                    it.text = buttonText
                }
                confirmButton?.setClickListener {
                    callback()
                    dismiss()
                }
            }
            TutorTipStyle.CLOSE_BUTTON -> {
                // close_button的场景不能设置任何文字
                closeIconView?.setClickListener {
                    callback()
                    dismiss()
                }
            }
            else -> { /* 如果是默认类型，不支持 */ }
        }
    }

    /**
     * Unlike setActionButton, this wires both views whatever the style. It relies on the missing
     * one being null, and it leaves button text unchanged.
     */
    fun setOnActionClick(callback: () -> Unit) {
        confirmButton?.setClickListener {
            callback()
            dismiss()
        }

        closeIconView?.setClickListener {
            callback()
            dismiss()
        }
    }

    fun setButtonTextStyle(textStyle: Int) {
        if (tipStyle == TutorTipStyle.CONFIRM_BUTTON) {
            confirmButton?.setButtonTextStyle(textStyle)
        }
    }

    /**
     * Sets the size of the confirm button and the close icon, whichever exists in the current
     * content. The width and height are passed on as given.
     */
    fun setIconMargins(width: Int, height: Int) {
        confirmButton?.setLayoutSize(width, height)
        closeIconView?.setSize(width, height)
    }

    /**
     * For CONFIRM_BUTTON the button gets the Main style whatever the colour. Only CLOSE_BUTTON
     * picks a different icon for WHITE and BLACK.
     */
    private fun applyColorStyle(color: TutorTipColor) {
        when (tipStyle) {
            TutorTipStyle.CONFIRM_BUTTON -> {
                confirmButton?.setButtonStyle(TutorButtonStyle.Main)
            }
            TutorTipStyle.CLOSE_BUTTON -> {
                closeIconView?.setImageResource(when (color) {
                    TutorTipColor.WHITE -> R.drawable.p8
                    TutorTipColor.BLACK -> R.drawable.s6
                })
            }
            else -> {}
        }
    }

    /**
     * Adds extra width for the horizontal directions. With the default tipSpacing of 60 dp, a LEFT
     * request for 200 dp worth of pixels becomes 200 + 7 + 120 = 327 dp. A RIGHT request becomes
     * 207 dp, and TOP or BOTTOM keep 200.
     */
    fun setTipWidth(width: Int) {
        val finalWidth = width + when (direction) {
            TutorTipDirection.TUTOR_TIP_LEFT -> UiUtils.dpToPx(7) + tipSpacing * 2
            TutorTipDirection.TUTOR_TIP_RIGHT -> UiUtils.dpToPx(7)
            else -> 0
        }
        setWidth(finalWidth)
    }

    /**
     * The width set here is also the exact width used for measuring in showAtLocation.
     */
    fun wrapContent() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Runs only when no onShown callback is set.
     */
    private fun playShowAnimation(view: View) {
        when (animationType) {
            TutorTipAnimationType.NORMAL -> playNormalAnimation(view)
            TutorTipAnimationType.GUIDE -> playGuideAnimation(view)
        }
    }

    /** 淡入+缩放 */
    private fun playNormalAnimation(view: View) {
        // Fades the whole root from 0 to 1 over 150 ms while scaling the bubble frame from 0.8 to
        // 1 over 200 ms. The scale is applied to the bubble found by id, not to the root.
        animSet {
            val fadeIn = anim {
                values(0f, 1f)
                duration = 150
                interpolator = LinearInterpolator()
                addUpdateListener { value -> view.alpha = value as Float }
            }
            val scaleIn = anim {
                values(0.8f, 1f)
                duration = 200
                interpolator = Interpolators.emphasizedInterpolator()
                addUpdateListener { value ->
                    view.findViewById<FrameLayout>(R.id.axr)?.scaleX = value as Float
                    view.findViewById<FrameLayout>(R.id.axr)?.scaleY = value as Float
                }
            }
            fadeIn playWith scaleIn
            start()
        }
    }

    /** 按自定义方向移动，出现->停留->消失 */
    private fun playGuideAnimation(view: View) {
        // A slide in from slideOffset to rest, then a small back-and-forth of slideOffsetSmall,
        // each segment 100 ms. The start delays of 0, 100, 200, 300 and 400 ms put the segments
        // one after another, about 500 ms in all. The sign chosen per direction keeps the motion
        // along the axis of the arrow.
        animSet {
            // 入场动画 1
            val anim1 = anim {
                values(1f, 0f)
                duration = 100
                interpolator = Interpolators.linearInterpolator()
                addUpdateListener { value ->
                    val offset = value as Float
                    when (direction) {
                        TutorTipDirection.TUTOR_TIP_TOP -> view.translationY = offset * slideOffset
                        TutorTipDirection.TUTOR_TIP_BOTTOM -> view.translationY = -offset * slideOffset
                        TutorTipDirection.TUTOR_TIP_LEFT -> view.translationX = -offset * slideOffset
                        TutorTipDirection.TUTOR_TIP_RIGHT -> view.translationX = offset * slideOffset
                    }
                }
            }

            // 入场动画 2
            val anim2 = anim {
                values(0f, 1f)
                duration = 100
                startDelay = 100
                interpolator = Interpolators.linearInterpolator()
                addUpdateListener { value ->
                    val offset = value as Float
                    when (direction) {
                        TutorTipDirection.TUTOR_TIP_TOP -> view.translationY = offset * slideOffsetSmall
                        TutorTipDirection.TUTOR_TIP_BOTTOM -> view.translationY = -offset * slideOffsetSmall
                        TutorTipDirection.TUTOR_TIP_LEFT -> view.translationX = -offset * slideOffsetSmall
                        TutorTipDirection.TUTOR_TIP_RIGHT -> view.translationX = offset * slideOffsetSmall
                    }
                }
            }

            // 离场动画 3
            val anim3 = anim {
                values(1f, 0f)
                duration = 100
                startDelay = 200
                interpolator = Interpolators.linearInterpolator()
                addUpdateListener { value ->
                    val offset = value as Float
                    when (direction) {
                        TutorTipDirection.TUTOR_TIP_TOP -> view.translationY = offset * slideOffsetSmall
                        TutorTipDirection.TUTOR_TIP_BOTTOM -> view.translationY = -offset * slideOffsetSmall
                        TutorTipDirection.TUTOR_TIP_LEFT -> view.translationX = -offset * slideOffsetSmall
                        TutorTipDirection.TUTOR_TIP_RIGHT -> view.translationX = offset * slideOffsetSmall
                    }
                }
            }

            // 离场动画 4
            val anim4 = anim {
                values(0f, 1f)
                duration = 100
                startDelay = 300
                interpolator = Interpolators.linearInterpolator()
                addUpdateListener { value ->
                    val offset = value as Float
                    when (direction) {
                        TutorTipDirection.TUTOR_TIP_TOP -> view.translationY = offset * slideOffsetSmall
                        TutorTipDirection.TUTOR_TIP_BOTTOM -> view.translationY = -offset * slideOffsetSmall
                        TutorTipDirection.TUTOR_TIP_LEFT -> view.translationX = -offset * slideOffsetSmall
                        TutorTipDirection.TUTOR_TIP_RIGHT -> view.translationX = offset * slideOffsetSmall
                    }
                }
            }

            // 离场动画 5
            val anim5 = anim {
                values(1f, 0f)
                duration = 100
                startDelay = 400
                interpolator = Interpolators.linearInterpolator()
                addUpdateListener { value ->
                    val offset = value as Float
                    when (direction) {
                        TutorTipDirection.TUTOR_TIP_TOP -> view.translationY = offset * slideOffsetSmall
                        TutorTipDirection.TUTOR_TIP_BOTTOM -> view.translationY = -offset * slideOffsetSmall
                        TutorTipDirection.TUTOR_TIP_LEFT -> view.translationX = -offset * slideOffsetSmall
                        TutorTipDirection.TUTOR_TIP_RIGHT -> view.translationX = offset * slideOffsetSmall
                    }
                }
            }

            // All five are added to one set. Their startDelay values, not this chain, give the
            // order in which they run.
            anim1 playWith anim2 playWith anim3 playWith anim4 playWith anim5
        }.start()
    }

    /**
     * A custom dismiss animation replaces the fade completely. dismiss still removes the window
     * 200 ms after calling this, however long the custom animation lasts.
     */
    private fun fadeOutView(view: View) {
        // 外部自定义动画
        customDismissAnimation?.let {
            it(view)
            return
        }
        // The 150 ms fade ends before the 200 ms delayed super.dismiss. Setting alpha to 0 at the
        // end keeps the view hidden for the remaining time, once the animation no longer applies.
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 150
        animation.repeatCount = 0
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                view.alpha = 0f
            }
        })
        view.startAnimation(animation)
    }

    /** Puts the given layout in the bubble in place of the style's own content. */
    fun setContentLayout(layoutId: Int) {
        // Without a bubble frame nothing changes. Otherwise the style's content is removed and the
        // new layout takes its place. Lazy view lookups already read keep referring to the old
        // views.
        val bubble = bubbleLayout ?: return
        bubble.removeAllViews()
        contentView = LayoutInflater.from(fromView.context).inflate(layoutId, bubble, false) as ViewGroup
        bubble.addView(contentView)
    }

    /** The default look: a white tip. */
    fun setupDefaultStyle() = setTipColor(TutorTipColor.WHITE)

    fun setDismissOnTouchOutside(dismiss: Boolean) {
        isOutsideTouchable = dismiss
    }

    /**
     * Falls back to the root when no content was inflated.
     */
    fun getTipContentView(): View = contentView ?: toolRootView

    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissed = callback
    }

    /**
     * Uses no horizontal offset and no arrow shift.
     */
    fun showTip(offsetY: Int = 0) = showAtLocation(offsetY = offsetY)

    fun setTipColor(style: TutorTipColor) {
        // Despite its name, this holds a resolved colour value, not a resource id. tintArrowIcons
        // passes it straight to setTint.
        var arrowColorRes = ColorResolver.resolveColor(R.color.N1000)
        when (style) {
            TutorTipColor.WHITE -> {
                applyColorStyle(style)
                bubbleLayout?.setBackgroundResource(R.drawable.ge)
                titleTextView?.setTextColor(ColorResolver.resolveColor(R.color.N1000_fixed))
                secondaryTextView?.setTextColor(ColorResolver.resolveColor(R.color.N1000_fixed))
                arrowColorRes = ColorResolver.resolveColor(R.color.N1000)
            }
            TutorTipColor.BLACK -> {
                applyColorStyle(style)
                bubbleLayout?.setBackgroundResource(R.drawable.gd)
                titleTextView?.setTextColor(ColorResolver.resolveColor(R.color.N1000))
                secondaryTextView?.setTextColor(ColorResolver.resolveColor(R.color.N1000))
                arrowColorRes = ColorResolver.resolveColor(R.color.N0)
            }
        }
        tintArrowIcons(arrowColorRes)
    }

    /**
     * Loads fresh drawables from the application context and tints them. The first one goes to the
     * bottom and top arrow views, the second to the right and left ones. Since every arrow view is
     * set, a later change of direction needs no extra tinting.
     */
    private fun tintArrowIcons(colorRes: Int) {
        val leftRightDrawable = ContextCompat.getDrawable(AppContext.context, R.drawable.sm)
        val topDownDrawable = ContextCompat.getDrawable(AppContext.context, R.drawable.sl)
        leftRightDrawable?.let {
            DrawableCompat.setTint(it, colorRes)
        }
        topDownDrawable?.let {
            DrawableCompat.setTint(it, colorRes)
        }
        toolRootView.findViewById<AppCompatImageView>(R.id.azc).setImageDrawable(leftRightDrawable)
        toolRootView.findViewById<AppCompatImageView>(R.id.gu).setImageDrawable(leftRightDrawable)

        toolRootView.findViewById<AppCompatImageView>(R.id.cug).setImageDrawable(topDownDrawable)
        toolRootView.findViewById<AppCompatImageView>(R.id.ams).setImageDrawable(topDownDrawable)
    }

    /**
     * Computes the window's top-left corner tX and tY from the anchor's position in its window. It
     * keeps the bubble inside edgeMargin of the screen (below the status bar for LEFT and RIGHT).
     * The arrow margin moves by the same clamping amount so the arrow stays aligned with the
     * anchor. Finally it shows the window, starts the animation and arms the timer.
     */
    fun showAtLocation(
        offsetX: Int = 0,
        offsetY: Int = 0,
        arrowShiftX: Int = 0,
        arrowShiftY: Int = 0,
    ) {
        // offsetX offsetY: 代表外部view位置的偏移量
        // arrowShiftX arrowShiftY: 代表外部view宽高的偏移量（向内偏移）

        val windowHeight = ScreenUtils.getScreenHeight(fromView.context)
        // A local width that hides the companion windowWidth inside this method. When the service
        // lookup yields null, the screen width from ScreenUtils is used instead.
        val windowWidth = a_2.a(IPadAdapterService::class)?.getPadWidth() ?: ScreenUtils.getScreenWidth(fromView.context)
        val statusBarHeight = d_2.a(fromView.context)
        // 获得view左上角绝对位置
        val location = IntArray(2)
        fromView.getLocationInWindow(location)
        // Subtracting the offsets moves the whole tip left or up by offsetX or offsetY pixels
        // relative to the anchor.
        val aX = location[0] - offsetX
        val aY = location[1] - offsetY
        val aWidth = fromView.width
        val aHeight = fromView.height

        val vWidth = width
        // Measures at exactly the popup's current width. A height spec of 0 is UNSPECIFIED, so the
        // bubble reports its natural height.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            vWidth,
            View.MeasureSpec.EXACTLY
        )
        var tX = 0
        var tY = 0

        when (direction) {
            TutorTipDirection.TUTOR_TIP_BOTTOM -> {
                toolRootView.measure(widthSpec, 0)
                val contentWidth = bubbleLayout?.measuredWidth ?: 0
                // Centres the bubble horizontally on the anchor. For example, aX 0, aWidth 40 and
                // contentWidth 200 give tX = (40 − 200) / 2 = −80.
                tX = aX + (aWidth - contentWidth) / 2
                tY = aY + arrowOffset + aHeight

                var arrowMargin = 0

                // Past the left margin, the tip moves right to edgeMargin and the arrow shifts
                // right by the same amount. That shift is capped so the arrow stays inside the
                // bubble. With an edge margin of 36 and tX −80, the shift is min(116, (200 −
                // triangleSize) / 2 − 36).
                if (tX < edgeMargin) {
                    arrowMargin = (min(edgeMargin - tX, (contentWidth - triangleSize) / 2 - edgeMargin))
                    // 强制attach view左侧最小padding
                    tX = edgeMargin
                    toolRootView.findViewById<AppCompatImageView>(R.id.azc).setMargins(left = arrowMargin)
                }

                // Past the right margin the shift is negative, moving the arrow left. With
                // windowWidth 1080, margin 36, contentWidth 200 and tX 900: arrowMargin = 1080 −
                // 36 − 200 − 900 = −56, and tX becomes 844.
                if (tX + contentWidth > windowWidth - edgeMargin) {
                    arrowMargin = windowWidth - edgeMargin - contentWidth - tX
                    tX = windowWidth - edgeMargin - contentWidth
                    toolRootView.findViewById<AppCompatImageView>(R.id.azc).setMargins(left = arrowMargin)
                }

                // This final call sets the margin that is actually used. It applies the clamping
                // shift, minus offsetX, plus the caller's arrowShiftX.
                toolRootView.findViewById<AppCompatImageView>(R.id.azc).setMargins(left = arrowMargin - offsetX + arrowShiftX)
                // The pivot sits at the bubble's centre minus the arrow shift plus offsetX. In the
                // −56 example that is 100 + 56 = 156. The vertical pivot is the top edge, next to
                // the anchor.
                toolRootView.pivotX = (contentWidth / 2 - arrowMargin + offsetX).toFloat()
                toolRootView.pivotY = 0f
            }

            TutorTipDirection.TUTOR_TIP_TOP -> {
                toolRootView.measure(widthSpec, 0)
                val contentWidth = bubbleLayout?.measuredWidth ?: 0
                // The extra 7 dp is added to the bubble height. tY then places the bottom of that
                // height arrowOffset above the anchor's top.
                val contentHeight = bubbleLayout?.measuredHeight?.plus(UiUtils.dpToPx(7)) ?: 0

                tX = aX + (aWidth - contentWidth) / 2
                tY = aY - arrowOffset - contentHeight

                var arrowMargin = 0

                if (tX < edgeMargin) {
                    arrowMargin = (min(edgeMargin - tX, (contentWidth - triangleSize) / 2 - edgeMargin))
                    // 强制attach view左侧最小padding
                    tX = edgeMargin
                }

                if (tX + contentWidth > windowWidth - edgeMargin) {
                    arrowMargin = windowWidth - edgeMargin - contentWidth - tX
                    tX = windowWidth - edgeMargin - contentWidth
                }

                toolRootView.findViewById<AppCompatImageView>(R.id.gu).setMargins(left = arrowMargin - offsetX + arrowShiftX)
                toolRootView.pivotX = (contentWidth / 2 - arrowMargin + offsetX).toFloat()
                // The pivot is at the bottom of the tip, the side facing the anchor.
                toolRootView.pivotY = contentHeight.toFloat()
            }

            TutorTipDirection.TUTOR_TIP_LEFT -> {
                toolRootView.measure(widthSpec, 0)
                // For LEFT, the extra 7 dp goes into the width instead. The tip ends arrowOffset
                // to the left of the anchor, centred vertically on it.
                val contentWidth = bubbleLayout?.measuredWidth?.plus(UiUtils.dpToPx(7)) ?: 0
                val contentHeight = bubbleLayout?.measuredHeight ?: 0

                tX = aX - arrowOffset - contentWidth
                tY = aY + (aHeight - contentHeight) / 2

                var arrowMargin = 0

                // Vertical clamping uses statusBarHeight plus edgeMargin as the top limit and
                // windowHeight minus edgeMargin as the bottom limit. The arrow's top margin
                // follows the same shift, and an upward shift is negative.
                if (tY < statusBarHeight + edgeMargin) {
                    arrowMargin = (min(statusBarHeight + edgeMargin - tY, (contentHeight - triangleSize) / 2 - arrowOffset))
                    // 强制attach view顶部最小padding
                    tY = statusBarHeight + edgeMargin
                }

                if (tY + contentHeight > windowHeight - edgeMargin) {
                    arrowMargin = windowHeight - edgeMargin - contentHeight - tY
                    tY = windowHeight - edgeMargin - contentHeight
                }

                toolRootView.findViewById<AppCompatImageView>(R.id.ams).setMargins(top = arrowMargin - offsetY + arrowShiftY)
                // The pivot is on the right edge, nearest the anchor. Its vertical position
                // follows the arrow shift and offsetY.
                toolRootView.pivotX = contentWidth.toFloat()
                toolRootView.pivotY = (contentHeight / 2 - arrowMargin + offsetY).toFloat()
            }

            TutorTipDirection.TUTOR_TIP_RIGHT -> {
                toolRootView.measure(widthSpec, 0)
                val contentHeight = bubbleLayout?.measuredHeight ?: 0

                // The tip starts arrowOffset to the right of the anchor's right edge and is
                // centred vertically on it.
                tX = aX + aWidth + arrowOffset
                tY = aY + (aHeight - contentHeight) / 2

                var arrowMargin = 0

                if (tY < statusBarHeight + edgeMargin) {
                    arrowMargin = (min(statusBarHeight + edgeMargin - tY, (contentHeight - triangleSize) / 2 - arrowOffset))
                    // 强制attach view顶部最小padding
                    tY = statusBarHeight + edgeMargin
                }

                if (tY + contentHeight > windowHeight - edgeMargin) {
                    arrowMargin = windowHeight - edgeMargin - contentHeight - tY
                    tY = windowHeight - edgeMargin - contentHeight
                }

                toolRootView.findViewById<AppCompatImageView>(R.id.cug).setMargins(top = arrowMargin - offsetY + arrowShiftY)
                // The pivot is on the left edge, nearest the anchor.
                toolRootView.pivotX = 0f
                toolRootView.pivotY = (contentHeight / 2 - arrowMargin + offsetY).toFloat()
            }
        }
        // The overriding showAtLocation below rethrows a RuntimeException after undoing its
        // registrations. A BadTokenException, such as one from an activity whose window is gone,
        // is caught and logged here. Execution then continues to the animation and the timer.
        try {
            setFadeProgress(0.8F)
            showAtLocation(fromView, Gravity.NO_GRAVITY, tX, tY)
        } catch (e: WindowManager.BadTokenException) {
            ALog.e("TutorTooltip", e)
        }
        // 先执行外部回调
        onShown?.let {
            // An onShown callback replaces the built-in entrance animation and receives the root
            // view.
            it.invoke(toolRootView)
        } ?: kotlin.run {
            // 没有外部回调，执行自带展示动画
            playShowAnimation(toolRootView)
        }
        // 自动消失开启
        if (autoDismiss) {
            // The timer starts even when the delay is 0. In that case its onFinish check skips the
            // dismiss.
            autoDismissTimer = createAutoDismissTimer()
            autoDismissTimer?.start()
        }
    }

    /**
     * Walks the ContextWrapper chain through baseContext and returns the first LifecycleOwner. For
     * example, a ContextThemeWrapper around a ComponentActivity yields the activity. The walk
     * stops with null at the first context that is neither an owner nor a wrapper.
     */
    protected fun findLifecycleOwner(context: Context?): LifecycleOwner? {
        var current = context
        while (current != null) {
            if (current is LifecycleOwner) {
                return current
            } else if (current is ContextWrapper) {
                current = current.baseContext
            } else {
                break
            }
        }
        return null
    }

    /**
     * Registers this instance for ON_DESTROY and for configuration changes before showing. Both
     * are removed in the dismiss listener, which runs when super.dismiss completes. Setting a
     * listener here replaces any dismiss listener set earlier; use setOnDismissCallback for
     * external notification.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        val activity = fromView.getActivity()
        val lifecycleOwner = activity?.let { findLifecycleOwner(it) }
        lifecycleOwner?.lifecycle?.addObserver(this)
        fromView.getActivity()?.registerComponentCallbacks(configChangeListener)
        setOnDismissListener {
            val activityInner = fromView.getActivity()
            val lifecycleOwnerInner = activityInner?.let { findLifecycleOwner(it) }
            lifecycleOwnerInner?.lifecycle?.removeObserver(this)
            fromView.getActivity()?.unregisterComponentCallbacks(configChangeListener)
        }
        // Clearing the flag lets a window that was dismissed before be dismissed again after this
        // show.
        dismissing = false
        try {
            super.showAtLocation(parent, gravity, x, y)
        } catch (e: RuntimeException) {
            lifecycleOwner?.lifecycle?.removeObserver(this)
            fromView.getActivity()?.unregisterComponentCallbacks(configChangeListener)
            throw e
        }
    }

    /**
     * Same lifecycle registration as showAtLocation, without the configuration-change callback.
     * Placement and animation are left entirely to the platform.
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        val activity = fromView.getActivity()
        val lifecycleOwner = activity?.let { findLifecycleOwner(it) }
        lifecycleOwner?.lifecycle?.addObserver(this)
        setOnDismissListener {
            val activityInner = fromView.getActivity()
            val lifecycleOwnerInner = activityInner?.let { findLifecycleOwner(it) }
            lifecycleOwnerInner?.lifecycle?.removeObserver(this)
        }
        dismissing = false
        super.showAsDropDown(anchor, xoff, yoff)
    }

    override fun dismiss() {
        // The flag makes dismiss run once per show, whichever of the timer, a click, a configuration change
        // or ON_DESTROY calls it first. Later calls return here, so the fade and the delayed
        // super.dismiss are never queued twice.
        if (dismissing) return

        // Stops a pending timer so it cannot fire after a manual dismiss, which the flag would
        // ignore anyway.
        autoDismissTimer?.cancel()
        autoDismissTimer = null

        dismissing = true
        fadeOutView(toolRootView)

        // Handler() binds to the calling thread's Looper, so dismiss must run on a thread that has
        // one, normally the main thread. The 200 ms delay lets the 150 ms fade finish before the
        // window is removed. The external onDismissed callback runs after super.dismiss and its
        // listener.
        Handler().postDelayed({
            setFadeProgress(1f)

            super.dismiss()
            // 外部消失回调
            onDismissed?.let {
                it.invoke()
            }
        }, 200)
    }

    /**
     * Reached only while registered through showAtLocation or showAsDropDown. A destroyed activity
     * dismisses the tip, passing through the same single-run guard as every other path.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun lifeCycleOnDestroy() {
        dismiss()
    }

    /**
     * Computed once when the companion is first initialised, so later density changes are not
     * picked up. edgeMargin and triangleSize limit placement and arrow shifts, and the slide
     * offsets set the guide animation's travel.
     */
    companion object {
        private val edgeMargin = UiUtils.dpToPx(12)
        private val arrowOffset = UiUtils.dpToPx(4)
        val slideOffset = UiUtils.dpToPx(12)
        val slideOffsetSmall = UiUtils.dpToPx(4)

        private val triangleSize = UiUtils.dpToPx(31)

        private val windowWidth = UiUtils.dpToPx(150)
    }

}
