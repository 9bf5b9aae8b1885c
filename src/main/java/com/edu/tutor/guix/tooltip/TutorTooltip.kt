/*
 * Shows a popup tooltip next to an anchor view, with an arrow image on the side picked by
 * tipDirection and content inflated from one of three stubs picked by type. Callers fill and style
 * the content (setText, setButton, setStyle, setTipWidth, optionally adjustDirection), then call
 * showPositioned. showPositioned measures the content at the current window width, computes the
 * tip's top-left corner clamped inside the screen edges, shifts the arrow by the same amount, sets
 * the pivot, shows the window, plays the entry animation and starts the auto-dismiss countdown.
 * Showing registers a lifecycle observer and a configuration callback, and the dismiss listener
 * removes them. dismiss plays the hide animation first and closes the real window 200 ms later.
 */
package com.edu.tutor.guix.tooltip

import android.content.ComponentCallbacks
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.brisabex.hippo.R
import com.bytedance.common.utility.StatusBarUtils
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.IPadAdapterService
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.getActivity
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.Interpolators
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.view.MaxHeightScrollView
import com.ss.android.agilelogger.ALog

/**
 * A highly customizable tooltip component with support for different directions, styles, and interactions
 */
open class TutorTooltip(
    private val anchorView: View,
    // 0: above the anchor, 1: below, 2: to the left, 3: to the right
    var tipDirection: Int = 1,
    private val type: TutorTooltipType = TutorTooltipType.DEFAULT
) : PopupWindow(), LifecycleObserver {
    
    /**
     * The type picks which ViewStub ensureContainer inflates and how applyButtonStyle styles the
     * button with id iv; DEFAULT gets no button styling.
     */
    enum class TutorTooltipType {
        DEFAULT, WITH_CONFIRM_BUTTON, WITH_CLOSE_BUTTON
    }
    
    /**
     * BLACK and WHITE each pick a scroll view background, a text colour for the two text views and
     * a triangle tint in setStyle.
     */
    enum class TutorTooltipStyle { BLACK, WHITE }
    /**
     * NORMAL fades and scales the content in; GUIDE nudges the whole tooltip along the
     * tipDirection axis.
     */
    enum class TutorTooltipAnimType { NORMAL, GUIDE }

    /**
     * The init block calls this while properties are being set up, so a subclass override runs
     * before the subclass's own properties are initialized and must not read them.
     */
    open fun getLayoutId(): Int = 2131624725
    
    /**
     * Root of the popup content, inflated with no parent; every view lookup in this class runs
     * through it or through container.
     */
    val toolkit: View = LayoutInflater.from(anchorView.context).inflate(getLayoutId(), null)
    private var tipOffset: Int? = null
    private var arrowSide: Int? = null
    private var animType: TutorTooltipAnimType = TutorTooltipAnimType.NORMAL
    private var onShownCallback: ((View) -> Unit)? = null
    private var onHideCallback: ((View) -> Unit)? = null
    private var onDismissedCallback: (() -> Unit)? = null
    /**
     * A new timer is made on each showPositioned call when autoDismiss is true; dismiss cancels it
     * and clears it.
     */
    private var dismissTimer: CountDownTimer? = null
    /**
     * Milliseconds until auto-dismiss, read when the timer is created; at 0 the timer still runs
     * but onFinish does not dismiss.
     */
    var autoDismissDelay: Long = 3000
    var autoDismiss: Boolean = true
    private val collectorId = 4870
    /**
     * Set on the first dismiss call and not cleared anywhere in this class, so every later dismiss
     * returns at once without running the hide animation or the callback.
     */
    private var dismissed = false
    
    /**
     * Group that holds the tooltip content, set by ensureContainer or setTipView; setText,
     * setButton, setStyle and the other text lookups search only inside it and do nothing while it
     * is null.
     */
    var container: ViewGroup? = null
    /**
     * Assigned in ensureContainer; its measured width and height are taken as the tip size in
     * every position calculation.
     */
    var scrollView: ScrollView? = null
    
    /**
     * Any configuration change, such as a rotation, dismisses the tooltip; registered in
     * showAtLocation and unregistered by the dismiss listener.
     */
    private val configListener = object : ComponentCallbacks {
        override fun onConfigurationChanged(config: Configuration) { dismiss() }
        override fun onLowMemory() {}
    }

    /**
     * Sizes converted to pixels once, when the companion object is first used.
     */
    companion object {
        private val MIN_TIP_WIDTH = UiUtils.dpToPx(60)
        private val MAX_TIP_WIDTH = UiUtils.dpToPx(440)
        /**
         * Limits how far the arrow may shift along the tip's edge: a shift is capped at half of
         * (tip size minus this inset), less a margin.
         */
        private val ARROW_INSET = UiUtils.dpToPx(31)
        private val EDGE_MARGIN = UiUtils.dpToPx(10)
        private val TRIANGLE_GAP = UiUtils.dpToPx(4)
        private val TRIANGLE_SIZE = UiUtils.dpToPx(12)
        private val TRIANGLE_MARGIN = UiUtils.dpToPx(4)

        /**
         * Public accessors; the guide animation reads the triangle size and margin through them.
         */
        fun getMinWidth(): Int = MIN_TIP_WIDTH
        fun getMaxWidth(): Int = MAX_TIP_WIDTH
        fun getTriangleSize(): Int = TRIANGLE_SIZE
        fun getTriangleMargin(): Int = TRIANGLE_MARGIN
    }

    /**
     * Makes visible only the arrow image that belongs to tipDirection and sets toolkit as the
     * content view; a tipDirection outside 0..3 matches no branch, so no content view is set here.
     */
    init {
        when (tipDirection) {
            0 -> {
                toolkit.findViewById<AppCompatImageView>(R.id.gu).visibility = View.VISIBLE
                super.setContentView(toolkit)
            }
            1 -> {
                toolkit.findViewById<AppCompatImageView>(R.id.azc).visibility = View.VISIBLE
                super.setContentView(toolkit)
            }
            2 -> {
                toolkit.findViewById<AppCompatImageView>(R.id.ams).visibility = View.VISIBLE
                super.setContentView(toolkit)
            }
            3 -> {
                toolkit.findViewById<AppCompatImageView>(R.id.azr).visibility = View.VISIBLE
                super.setContentView(toolkit)
            }
        }
        // A tap on the content closes the tooltip only while isOutsideTouchable is true.
        toolkit.setClickListener { if (isOutsideTouchable) dismiss() }
        animationStyle = android.R.style.Animation
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setClippingEnabled(false)
        // Window width in pixels until setTipWidth changes it; showPositioned and adjustDirection
        // measure the content at whatever width is set at the time they run.
        width = 120
        isOutsideTouchable = true
        // Runs last so that the content stub is already inflated before callers use setText,
        // setButton or setStyle.
        ensureContainer()
    }

    /**
     * showPositioned subtracts these two values from the computed tip corner, and every pivot
     * calculation adds them back, so they must stay in step with the layout around the scroll
     * view.
     */
    protected open fun getArrowHeightOffset(): Int = UiUtils.dpToPx(40)
    protected open fun getArrowWidthOffset(): Int = UiUtils.dpToPx(60)
    
    /**
     * Empties the current container, calls show on the stub ao0 and makes the group aa5 the new
     * container with the given view as its child; from then on the text lookups search that group,
     * so they find nothing unless the given view contains the id awo.
     */
    fun setTipView(view: View) {
        container?.removeAllViews()
        container = null
        toolkit.findViewById<ViewStub>(R.id.ao0).show()
        container = toolkit.findViewById(R.id.aa5)
        container?.addView(view)
    }

    /**
     * Caps the scroll view's height, which in turn caps the measured tip height used for
     * positioning and for adjustDirection.
     */
    fun setMaxHeight2(height: Int) = toolkit.findViewById<MaxHeightScrollView>(R.id.an8).setMaxHeight(height)

    fun setContentPadding(left:Int, top:Int, right:Int, bottom:Int){
        toolkit.findViewById<MaxHeightScrollView>(R.id.an8).setPadding(left, top, right, bottom)
    }

    /**
     * Runs action only when the container holds the text view awo, so with a custom tip view that
     * lacks it nothing happens.
     */
    fun applyTextStyle(action: (TextView) -> Unit) {
        container?.findViewById<TextView>(R.id.awo)?.let { action(it) }
    }

    /**
     * Returns this so calls can be chained; the callback runs after the real window dismiss, 200
     * ms after dismiss is called.
     */
    fun setOnDismissed(onDismissed: () -> Unit): TutorTooltip = also { 
        onDismissedCallback = onDismissed 
    }

    fun setTextGravity(gravity: Int) {
        container?.findViewById<TextView>(R.id.awo)?.gravity = gravity
    }

    fun setText(text: String) {
        container?.findViewById<TextView>(R.id.awo)?.text = text
    }

    /**
     * Both the label and the click handler apply only when the container holds a TutorButton with
     * id iv; a click runs onClick first and then dismisses the tooltip.
     */
    fun setButton(text: String, onClick: () -> Unit) {
        container?.findViewById<TutorButton>(R.id.iv)?.setText(text)
        container?.findViewById<TutorButton>(R.id.iv)?.setClickListener {
            onClick()
            dismiss()
        }
    }

    /**
     * Despite the name, this sets the scroll view's padding through setPaddings.
     */
    fun setScrollMargins(left: Int, top: Int, right: Int, bottom: Int) {
        scrollView?.setPaddings(left, top, right, bottom)
    }

    /**
     * Side arrows add 7 dp to the requested width, the result is clamped to the range from
     * MIN_TIP_WIDTH to MAX_TIP_WIDTH, and twice the arrow width offset is added. With 1 px per dp,
     * a width of 200 for direction 2 gives 207, inside the range, so the window becomes 207 + 120
     * = 327; a width of 30 gives 60 + 120 = 180.
     */
    open fun setTipWidth(width: Int) {
        val targetWidth = if (tipDirection == 2 || tipDirection == 3) {
            width + UiUtils.dpToPx(7)
        } else {
            width
        }

        when {
            targetWidth < MIN_TIP_WIDTH -> setWidth(MIN_TIP_WIDTH + getArrowWidthOffset() * 2)
            targetWidth > MAX_TIP_WIDTH -> setWidth(MAX_TIP_WIDTH + getArrowWidthOffset() * 2)
            else -> setWidth(targetWidth + getArrowWidthOffset() * 2)
        }
    }

    /**
     * Ticks every second, but onTick does nothing; only onFinish acts, after autoDismissDelay
     * milliseconds.
     */
    private fun createDismissTimer(): CountDownTimer = object : CountDownTimer(autoDismissDelay, 1000) {
        override fun onFinish() {
            if (toolkit != null && autoDismissDelay != 0L) {
                dismiss()
            }
        }
        override fun onTick(millisUntilFinished: Long) {}
    }

    /**
     * Styles the button, sets the scroll background and the text colours for awo and dc0, then
     * tints all four arrow images; each branch overwrites the starting triangle colour, so that
     * first value never reaches tintTriangles.
     */
    fun setStyle(style: TutorTooltipStyle) {
        val colorResolver = ColorResolver.instance
        var triangleColor = colorResolver.resolveColor(2131099665)
        
        when (style) {
            TutorTooltipStyle.BLACK -> {
                applyButtonStyle(style)
                scrollView?.setBackgroundResource(2131231068)
                container?.findViewById<TextView>(R.id.awo)
                    ?.setTextColor(colorResolver.resolveColor(2131099665))
                container?.findViewById<TextView>(R.id.dc0)
                    ?.setTextColor(colorResolver.resolveColor(2131099665))
                triangleColor = colorResolver.resolveColor(2131099663)
            }
            TutorTooltipStyle.WHITE -> {
                applyButtonStyle(style)
                scrollView?.setBackgroundResource(2131231069)
                container?.findViewById<TextView>(R.id.awo)
                    ?.setTextColor(colorResolver.resolveColor(2131099864))
                container?.findViewById<TextView>(R.id.dc0)
                    ?.setTextColor(colorResolver.resolveColor(2131099864))
                triangleColor = colorResolver.resolveColor(2131099665)
            }
        }
        tintTriangles(triangleColor)
    }

    /**
     * Only WITH_CLOSE_BUTTON depends on the style, by swapping the button drawable and background;
     * WITH_CONFIRM_BUTTON always gets the Main button style.
     */
    private fun applyButtonStyle(style: TutorTooltipStyle) {
        when (type) {
            TutorTooltipType.WITH_CLOSE_BUTTON -> {
                when (style) {
                    TutorTooltipStyle.BLACK -> {
                        container?.findViewById<TutorButton>(R.id.iv)
                            ?.setDrawable(ContextCompat.getDrawable(toolkit.context, 2131231309))
                        container?.findViewById<TutorButton>(R.id.iv)
                            ?.setCustomBackgroundColor(Color.parseColor("#33FFFFFF"))
                    }
                    TutorTooltipStyle.WHITE -> {
                        container?.findViewById<TutorButton>(R.id.iv)
                            ?.setDrawable(ContextCompat.getDrawable(toolkit.context, 2131231234))
                        container?.findViewById<TutorButton>(R.id.iv)
                            ?.setCustomBackgroundColor(ColorResolver.instance.resolveColor(2131099854))
                    }
                }
            }
            TutorTooltipType.WITH_CONFIRM_BUTTON -> {
                container?.findViewById<TutorButton>(R.id.iv)
                    ?.setButtonStyle(TutorButtonStyle.Main)
            }
            else -> {}
        }
    }

    /**
     * Caches the scroll view, then inflates the stub that matches type when no visible container
     * exists yet. The close-button variant also makes a tap on the text view awo dismiss the
     * tooltip.
     */
    private fun ensureContainer() {
        scrollView = toolkit.findViewById<MaxHeightScrollView>(R.id.an8)
        
        when (type) {
            TutorTooltipType.DEFAULT -> {
                val current = container
                if (current == null || current.visibility != View.VISIBLE) {
                    container = toolkit.findViewById<ViewStub>(R.id.re)
                        .inflate() as ViewGroup
                }
            }
            TutorTooltipType.WITH_CONFIRM_BUTTON -> {
                val current = container
                if (current == null || current.visibility != View.VISIBLE) {
                    container = toolkit.findViewById<ViewStub>(R.id.n3)
                        .inflate() as ViewGroup
                }
            }
            TutorTooltipType.WITH_CLOSE_BUTTON -> {
                val current = container
                if (current == null || current.visibility != View.VISIBLE) {
                    container = toolkit.findViewById<ViewStub>(R.id.f2h)
                        .inflate() as ViewGroup
                    container?.findViewById<TextView>(R.id.awo)?.setClickListener { 
                        dismiss() 
                    }
                }
            }
        }
    }

    /**
     * Loads the two triangle drawables from the application context and tints them. The first goes
     * to azc and gu, the images for directions 1 and 0, and the second to azr and ams, the images
     * for directions 3 and 2. When a drawable cannot be loaded, its images are set to null.
     */
    private fun tintTriangles(color: Int) {
        val verticalTriangle = ContextCompat.getDrawable(AppContext.getContext(), 2131231321)
        val horizontalTriangle = ContextCompat.getDrawable(AppContext.getContext(), 2131231320)
        
        verticalTriangle?.let { DrawableCompat.setTint(it, color) }
        horizontalTriangle?.let { DrawableCompat.setTint(it, color) }
        
        toolkit.findViewById<AppCompatImageView>(R.id.azc).setImageDrawable(verticalTriangle)
        toolkit.findViewById<AppCompatImageView>(R.id.gu).setImageDrawable(verticalTriangle)
        toolkit.findViewById<AppCompatImageView>(R.id.azr).setImageDrawable(horizontalTriangle)
        toolkit.findViewById<AppCompatImageView>(R.id.ams).setImageDrawable(horizontalTriangle)
    }

    /**
     * xOffset and yOffset are subtracted from the anchor position and then worked into the arrow
     * margin and the pivot. The calculated corner goes to the window with the arrow offsets taken
     * off.
     */
    fun showPositioned(xOffset: Int = 0, yOffset: Int = 0) {
        val screenHeight = ScreenUtils.getScreenHeight(anchorView.context)
        // When an IPadAdapterService is found, its pad width is used as the screen width for
        // clamping; otherwise the full screen width is used.
        val screenWidth = (getService(IPadAdapterService::class) as IPadAdapterService?)
            ?.getPadWidth() ?: ScreenUtils.getScreenWidth(anchorView.context)
        val topStatusHeight = StatusBarUtils.getStatusBarHeight(anchorView.context)
        
        // Coordinates are relative to the anchor's window, and showAtLocation with NO_GRAVITY
        // takes x and y in that same space.
        val anchorLocation = IntArray(2).also { anchorView.getLocationInWindow(it) }
        val anchorX = anchorLocation[0] - xOffset
        val anchorY = anchorLocation[1] - yOffset
        val anchorWidth = anchorView.width
        val anchorHeight = anchorView.height
        // Exact width and unspecified height, so the content is measured at the window width and
        // at its natural height, up to any max height set on the scroll view.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        
        // Any tipDirection other than 0, 1 or 2 is placed to the end (right) of the anchor.
        when (tipDirection) {
            0 -> {
                calculateTopTooltipPosition(widthSpec, anchorX, anchorY, anchorWidth, anchorHeight, screenHeight, screenWidth, xOffset, yOffset)
            }
            1 -> {
                calculateBottomTooltipPosition(widthSpec, anchorX, anchorY, anchorWidth, screenWidth, xOffset, yOffset)
            }
            2 -> {
                calculateStartTooltipPosition(widthSpec, anchorX, anchorY, anchorHeight, screenHeight, topStatusHeight, xOffset, yOffset)
            }
            else -> {
                calculateEndTooltipPosition(widthSpec, anchorX, anchorY, anchorWidth, anchorHeight, screenHeight, topStatusHeight, xOffset, yOffset)
            }
        }

        // When tipOffset is set, it replaces the margin the position calculation gave; arrowSide
        // picks which image gets it, and any other arrowSide value changes nothing.
        tipOffset?.let {
            when (arrowSide) {
                1 -> toolkit.findViewById<AppCompatImageView>(R.id.gu)
                    .setMargins(right = it)
                0 -> toolkit.findViewById<AppCompatImageView>(R.id.azc)
                    .setMargins(right = it)
                2 -> toolkit.findViewById<AppCompatImageView>(R.id.azr)
                    .setMargins(bottom = it)
                3 -> toolkit.findViewById<AppCompatImageView>(R.id.ams)
                    .setMargins(bottom = it)
            }
        }

        // A BadTokenException, which the framework throws when the window token is no longer
        // valid, is logged and not rethrown, so the entry animation and the timer below still run.
        try {
            setDimAlpha(0.8f)
            showAtLocation(anchorView, Gravity.NO_GRAVITY, calculateX - getArrowWidthOffset(), calculateY - getArrowHeightOffset())
        } catch (e: WindowManager.BadTokenException) {
            ALog.e("TutorTooltip", e)
        }

        // A non-null onShownCallback returns Unit, which is non-null, so the run block is skipped;
        // the default entry animation plays only when no callback is set.
        onShownCallback?.invoke(toolkit) ?: run { playEntryAnim(toolkit) }
        if (autoDismiss) {
            dismissTimer = createDismissTimer().also { it.start() }
        }
    }

    /**
     * Top-left corner of the tip, written by the calculate functions and read right after them in
     * showPositioned.
     */
    private var calculateX = 0
    private var calculateY = 0

    /**
     * Centres the tip under the anchor, then clamps it to EDGE_MARGIN from each side and moves the
     * arrow by the same amount. With 1 px per dp, anchorX 0, anchor width 40 and tip width 200: x
     * = -80, offset = min(90, (200-31)/2 - 10 = 74) = 74, x = 10. With screen 360, anchorX 320: x
     * = 240, and 440 > 350, so offset = -90 and x = 150. When both checks fire, the right clamp
     * wins.
     */
    private fun calculateBottomTooltipPosition(
        widthSpec: Int, anchorX: Int, anchorY: Int, anchorWidth: Int, 
        screenWidth: Int, xOffset: Int, yOffset: Int
    ) {
        toolkit.measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
        val tipWidth = scrollView?.measuredWidth ?: 0

        calculateX = anchorX + (anchorWidth - tipWidth) / 2
        calculateY = anchorY + TRIANGLE_GAP + anchorView.height

        var offset = 0
        if (calculateX < EDGE_MARGIN) {
            offset = Math.min(EDGE_MARGIN - calculateX, (tipWidth - ARROW_INSET) / 2 - EDGE_MARGIN)
            toolkit.findViewById<AppCompatImageView>(R.id.azc).setMargins(right = offset)
            calculateX = EDGE_MARGIN
        }
        
        if (calculateX + tipWidth > screenWidth - EDGE_MARGIN) {
            offset = screenWidth - EDGE_MARGIN - tipWidth - calculateX
            toolkit.findViewById<AppCompatImageView>(R.id.azc).setMargins(right = offset)
            calculateX = screenWidth - EDGE_MARGIN - tipWidth
        }

        // This margin is set last and replaces the ones set above. pivotX follows the arrow's
        // position and pivotY sits at the tip's top edge, both shifted into root coordinates by
        // the arrow offsets.
        toolkit.findViewById<AppCompatImageView>(R.id.azc).setMargins(right = offset - xOffset)
        toolkit.pivotX = (tipWidth / 2 - offset + xOffset + getArrowWidthOffset()).toFloat()
        toolkit.pivotY = (getArrowHeightOffset()).toFloat()
    }

    /**
     * Same horizontal centring and clamping as the bottom case. The height includes 7 dp for the
     * arrow, so the tip's bottom sits TRIANGLE_GAP above the anchor, and pivotY lands on that
     * bottom edge, the arrow side.
     */
    private fun calculateTopTooltipPosition(
        widthSpec: Int, anchorX: Int, anchorY: Int, anchorWidth: Int, anchorHeight: Int,
        screenHeight: Int, screenWidth: Int, xOffset: Int, yOffset: Int
    ) {
        toolkit.measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
        val tipWidth = scrollView?.measuredWidth ?: 0
        val tipHeight = scrollView?.measuredHeight?.plus(UiUtils.dpToPx(7)) ?: 0

        calculateX = anchorX + (anchorWidth - tipWidth) / 2
        calculateY = anchorY - TRIANGLE_GAP - tipHeight

        var offset = 0
        if (calculateX < EDGE_MARGIN) {
            offset = Math.min(EDGE_MARGIN - calculateX, (tipWidth - ARROW_INSET) / 2 - EDGE_MARGIN)
            calculateX = EDGE_MARGIN
        }
        
        if (calculateX + tipWidth > screenWidth - EDGE_MARGIN) {
            offset = screenWidth - EDGE_MARGIN - tipWidth - calculateX
            calculateX = screenWidth - EDGE_MARGIN - tipWidth
        }

        toolkit.findViewById<AppCompatImageView>(R.id.gu).setMargins(right = offset - xOffset)
        toolkit.pivotX = (tipWidth / 2 - offset + xOffset + getArrowWidthOffset()).toFloat()
        toolkit.pivotY = (tipHeight + getArrowHeightOffset()).toFloat()
    }

    /**
     * Puts the tip left of the anchor, with the width enlarged by 7 dp for the arrow, and centres
     * it vertically. It then keeps the tip at least EDGE_MARGIN below the status bar and above the
     * screen bottom, moving the arrow by the same amount. The upward shift is capped at half of
     * (height minus ARROW_INSET) less TRIANGLE_GAP, and pivotX sits on the right edge.
     */
    private fun calculateStartTooltipPosition(
        widthSpec: Int, anchorX: Int, anchorY: Int, anchorHeight: Int,
        screenHeight: Int, topStatusHeight: Int, xOffset: Int, yOffset: Int
    ) {
        toolkit.measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
        val tipWidth = scrollView?.measuredWidth?.plus(UiUtils.dpToPx(7)) ?: 0
        val tipHeight = scrollView?.measuredHeight ?: 0

        calculateX = anchorX - TRIANGLE_GAP - tipWidth
        calculateY = anchorY + (anchorHeight - tipHeight) / 2

        var offset = 0
        if (calculateY < topStatusHeight + EDGE_MARGIN) {
            offset = Math.min(topStatusHeight + EDGE_MARGIN - calculateY, (tipHeight - ARROW_INSET) / 2 - TRIANGLE_GAP)
            calculateY = topStatusHeight + EDGE_MARGIN
        }
        
        if (calculateY + tipHeight > screenHeight - EDGE_MARGIN) {
            offset = screenHeight - EDGE_MARGIN - tipHeight - calculateY
            calculateY = screenHeight - EDGE_MARGIN - tipHeight
        }

        toolkit.findViewById<AppCompatImageView>(R.id.ams).setMargins(bottom = offset - yOffset)
        toolkit.pivotX = (tipWidth + getArrowWidthOffset()).toFloat()
        toolkit.pivotY = (tipHeight / 2 - offset + yOffset + getArrowHeightOffset()).toFloat()
    }

    /**
     * Puts the tip TRIANGLE_GAP right of the anchor with the same vertical centring and clamping
     * as the start case; pivotX sits on the tip's left edge, next to the arrow.
     */
    private fun calculateEndTooltipPosition(
        widthSpec: Int, anchorX: Int, anchorY: Int, anchorWidth: Int, anchorHeight: Int,
        screenHeight: Int, topStatusHeight: Int, xOffset: Int, yOffset: Int
    ) {
        toolkit.measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
        val tipHeight = scrollView?.measuredHeight ?: 0

        calculateX = anchorX + anchorWidth + TRIANGLE_GAP
        calculateY = anchorY + (anchorHeight - tipHeight) / 2

        var offset = 0
        if (calculateY < topStatusHeight + EDGE_MARGIN) {
            offset = Math.min(topStatusHeight + EDGE_MARGIN - calculateY, (tipHeight - ARROW_INSET) / 2 - TRIANGLE_GAP)
            calculateY = topStatusHeight + EDGE_MARGIN
        }
        
        if (calculateY + tipHeight > screenHeight - EDGE_MARGIN) {
            offset = screenHeight - EDGE_MARGIN - tipHeight - calculateY
            calculateY = screenHeight - EDGE_MARGIN - tipHeight
        }

        toolkit.findViewById<AppCompatImageView>(R.id.azr).setMargins(bottom = offset - yOffset)
        toolkit.pivotX = (getArrowWidthOffset()).toFloat()
        toolkit.pivotY = (tipHeight / 2 - offset + yOffset + getArrowHeightOffset()).toFloat()
    }

    /**
     * Chooses between above (0) and below (1) only, and shows just the matching one of azc and gu;
     * the side arrow images are left untouched. Call it before showPositioned, which reads
     * tipDirection. Example: screen 800, anchor bottom 700, tip 120 high with its arrow, and a 20
     * px margin: 820 >= 780, so the tip goes above.
     */
    fun adjustDirection() {
        val screenHeight = StatusBarUtils.getScreenHeight(anchorView.context)
        StatusBarUtils.getScreenWidth(anchorView.context)
        val topStatusHeight = StatusBarUtils.getStatusBarHeight(anchorView.context)
        
        val anchorLocation = IntArray(2).also { anchorView.getLocationInWindow(it) }
        val anchorTop = anchorLocation[1]
        val anchorBottom = anchorLocation[1] + anchorView.height
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        
        // Measures at the current window width, so setTipWidth must come first for the height to
        // match what showPositioned will measure.
        toolkit.measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
        scrollView?.measuredWidth
        val tipHeight = scrollView?.measuredHeight?.plus(UiUtils.dpToPx(7)) ?: 0
        
        when {
            anchorBottom + tipHeight >= screenHeight - UiUtils.dpToPx(20) -> {
                toolkit.findViewById<AppCompatImageView>(R.id.azc).visibility = View.GONE
                toolkit.findViewById<AppCompatImageView>(R.id.gu).visibility = View.VISIBLE
                tipDirection = 0
            }
            anchorTop < tipHeight + topStatusHeight -> {
                toolkit.findViewById<AppCompatImageView>(R.id.azc).visibility = View.VISIBLE
                toolkit.findViewById<AppCompatImageView>(R.id.gu).visibility = View.GONE
                tipDirection = 1
            }
            else -> {
                toolkit.findViewById<AppCompatImageView>(R.id.azc).visibility = View.VISIBLE
                toolkit.findViewById<AppCompatImageView>(R.id.gu).visibility = View.GONE
                tipDirection = 1
            }
        }
    }

    /**
     * Observes the activity's lifecycle so the tooltip closes on destroy, and watches
     * configuration changes; the dismiss listener set here replaces any listener set earlier and
     * undoes both. If the real show throws, both are undone and the exception is rethrown; a
     * BadTokenException, a RuntimeException, then reaches the catch in showPositioned.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        anchorView.getActivity()?.let { findLifecycleOwner(it)?.lifecycle?.addObserver(this) }
        anchorView.context.registerComponentCallbacks(configListener)
        setOnDismissListener { 
            anchorView.getActivity()?.let { findLifecycleOwner(it)?.lifecycle?.removeObserver(this) }
            anchorView.context.unregisterComponentCallbacks(configListener)
        }
        try {
            super.showAtLocation(parent, gravity, x, y)
        } catch (e: RuntimeException) {
            anchorView.getActivity()?.let { findLifecycleOwner(it)?.lifecycle?.removeObserver(this) }
            anchorView.context.unregisterComponentCallbacks(configListener)
            throw e
        }
    }

    /**
     * This path adds only the lifecycle observer; it does not register configListener.
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        anchorView.getActivity()?.let { findLifecycleOwner(it)?.lifecycle?.addObserver(this) }
        setOnDismissListener {
            anchorView.getActivity()?.let { findLifecycleOwner(it)?.lifecycle?.removeObserver(this) }
        }
        super.showAsDropDown(anchor, xoff, yoff)
    }

    private fun playEntryAnim(target: View) {
        when (animType) {
            TutorTooltipAnimType.NORMAL -> playNormalAnim(target)
            TutorTooltipAnimType.GUIDE -> playGuideAnim(target)
        }
    }

    /**
     * Runs two animators together: the whole tooltip fades from 0 to 1 over 150 ms, while only the
     * scroll view scales from 0.8 to 1 over 200 ms.
     */
    private fun playNormalAnim(target: View) {
        AnimatorSetBuilders.createGroup {
            playWith(
                addValueAnimation {
                    setFloatValues(0f, 1f)
                    setDuration2(150)
                    setInterpolator2(LinearInterpolator())
                    onUpdate {
                        target.alpha = it as Float
                    }
                },
                addValueAnimation {
                    setFloatValues(0.8f, 1f)
                    setDuration2(200)
                    setInterpolator2(Interpolators.instance.emphasizedInterpolator())
                    onUpdate {
                        val scale = it as Float
                        (target.findViewById<MaxHeightScrollView>(R.id.an8))?.apply {
                            scaleX = scale
                            scaleY = scale
                        }
                    }
                }
            )
            start()
        }
    }

    /**
     * Five 100 ms steps start 100 ms apart, and each writes the same translation, so the motion
     * is: the triangle size back to 0, then out to the triangle margin and back, twice. The sign
     * moves toward the anchor for each direction. With 1 px per dp, the tooltip slides 12 px, then
     * bounces 4 px twice, over 500 ms.
     */
    private fun playGuideAnim(target: View) {
        AnimatorSetBuilders.createGroup {
            val anim1 = addValueAnimation {
                setFloatValues(1f, 0f)
                setDuration2(100)
                setInterpolator2(Interpolators.instance.linearInterpolator())
                onUpdate { value ->
                    when (tipDirection) {
                        0 -> target.translationY = (value as Float) * getTriangleSize()
                        1 -> target.translationY = -(value as Float) * getTriangleSize()
                        2 -> target.translationX = -(value as Float) * getTriangleSize()
                        3 -> target.translationX = (value as Float) * getTriangleSize()
                    }
                }
            }
            
            val anim2 = addValueAnimation {
                setFloatValues(0f, 1f)
                setDuration2(100)
                setStartDelay2(100)
                setInterpolator2(Interpolators.instance.linearInterpolator())
                onUpdate { value ->
                    when (tipDirection) {
                        0 -> target.translationY = (value as Float) * getTriangleMargin()
                        1 -> target.translationY = -(value as Float) * getTriangleMargin()
                        2 -> target.translationX = -(value as Float) * getTriangleMargin()
                        3 -> target.translationX = (value as Float) * getTriangleMargin()
                    }
                }
            }
            
            val anim3 = addValueAnimation {
                setFloatValues(1f, 0f)
                setDuration2(100)
                setStartDelay2(200)
                setInterpolator2(Interpolators.instance.linearInterpolator())
                onUpdate { value ->
                    when (tipDirection) {
                        0 -> target.translationY = (value as Float) * getTriangleMargin()
                        1 -> target.translationY = -(value as Float) * getTriangleMargin()
                        2 -> target.translationX = -(value as Float) * getTriangleMargin()
                        3 -> target.translationX = (value as Float) * getTriangleMargin()
                    }
                }
            }
            
            val anim4 = addValueAnimation {
                setFloatValues(0f, 1f)
                setDuration2(100)
                setStartDelay2(300)
                setInterpolator2(Interpolators.instance.linearInterpolator())
                onUpdate { value ->
                    when (tipDirection) {
                        0 -> target.translationY = (value as Float) * getTriangleMargin()
                        1 -> target.translationY = -(value as Float) * getTriangleMargin()
                        2 -> target.translationX = -(value as Float) * getTriangleMargin()
                        3 -> target.translationX = (value as Float) * getTriangleMargin()
                    }
                }
            }
            
            val anim5 = addValueAnimation {
                setFloatValues(1f, 0f)
                setDuration2(100)
                setStartDelay2(400)
                setInterpolator2(Interpolators.instance.linearInterpolator())
                onUpdate { value ->
                    when (tipDirection) {
                        0 -> target.translationY = (value as Float) * getTriangleMargin()
                        1 -> target.translationY = -(value as Float) * getTriangleMargin()
                        2 -> target.translationX = -(value as Float) * getTriangleMargin()
                        3 -> target.translationX = (value as Float) * getTriangleMargin()
                    }
                }
            }
            
            playWith(
                playWith(
                    playWith(
                        playWith(anim1, anim2),
                        anim3
                    ),
                    anim4
                ),
                anim5
            )
        }.start()
    }

    /**
     * Cancels the timer and starts the hide animation right away. The real dismiss runs 200 ms
     * later, after the 150 ms fade, on the Looper of the calling thread; it fires the dismiss
     * listener, which removes the observers, before onDismissedCallback.
     */
    override fun dismiss() {
        if (dismissed) return else {
            dismissTimer?.cancel()
            dismissTimer = null
        }
        dismissed = true
        runHideAnim(toolkit)
        Handler().postDelayed({
            setDimAlpha(1.0f)
            super.dismiss()
            onDismissedCallback?.invoke()
        }, 200)
    }

    /**
     * Called when the observed lifecycle owner is destroyed; the window itself closes 200 ms
     * later, through the delayed step in dismiss.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun lifeCycleOnDestroy() {
        dismiss()
    }

    /**
     * A set onHideCallback fully replaces the default fade. The fade sets alpha to 0 at its end
     * because an AlphaAnimation without fillAfter would otherwise snap back to full opacity.
     */
    private fun runHideAnim(target: View) {
        onHideCallback?.let {
            it(target)
            return
        }
        
        val alphaAnim = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 150
            repeatCount = 0
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    target.alpha = 0f
                }
            })
        }
        target.startAnimation(alphaAnim)
    }

    private fun setDimAlpha(alpha: Float) {
        // No-op: no background dimming is applied.
    }

    /**
     * Walks down the ContextWrapper base contexts until it finds a LifecycleOwner; it returns null
     * once it reaches a context that is not a wrapper.
     */
    protected fun findLifecycleOwner(context: Context): LifecycleOwner? {
        var ctx: Context? = context
        while (ctx !is LifecycleOwner) {
            ctx = (ctx as? ContextWrapper)?.baseContext ?: return null
        }
        return ctx as LifecycleOwner
    }
}
