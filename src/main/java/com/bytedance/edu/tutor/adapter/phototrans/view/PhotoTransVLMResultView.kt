/*
 * Shows a streamed markdown answer in a scroll view, together with a looping loading animation, an
 * error panel and a bottom button that slides in and out. Callers reset with resetStreamText, then
 * feed segments through addStreamText; the end segment replaces the text with the full rich text.
 * The scroll listener records the heights and scroll offset into fields and uses them to show or
 * hide the bottom button. bottomIconPending lets the button appear once automatically when the
 * content first overflows, and isHiding plus the shared animatorSet coordinate its show and hide
 * animations. Taps on the root, the animation, the text or the scroll view all go to
 * vlmResultClickListener.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.stream.MarkdownStreamNewLayout
import com.edu.tutor.guix.stream.StreamStartType
import kotlin.math.abs

class PhotoTransVLMResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked on clicks on the root, the loading animation and the stream text view, and on short
     * taps detected in the scroll view's touch listener.
     */
    private var vlmResultClickListener: (() -> Unit)? = null

    /**
     * Invoked after the bottom icon is tapped, once the scroll to the bottom has already been
     * requested.
     */
    private var downBottomClickListener: (() -> Unit)? = null

    /**
     * Set by the first live segment or by ensureStreamMargins, so each one's padding and margin
     * setup runs only once per stream; resetStreamText clears it.
     */
    private var streamStarted = false

    // 记录点击事件的状态
    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * Holds the time of ACTION_DOWN; ACTION_UP measures against it and against the two coordinates
     * above.
     */
    private var touchDownTime = 0L

    /**
     * Set to loop by showLoadingLottie; if it were empty, the animation view would be shown but
     * not played.
     */
    private var lottieAnimationFile: String = "qiPaoJiaZai.json"

    /**
     * True until the bottom button has been shown automatically once for the current stream. While
     * it is true, scrolling down does not show the scroll background.
     */
    private var bottomIconPending: Boolean = true

    /**
     * How far the icon travels during its show and hide animations.
     */
    private val slideDistance: Int = 20.dpToPx()

    init {
        // Inflating with attachToRoot true makes every later findViewById call in this class
        // resolve, so it must stay first.
        LayoutInflater.from(context).inflate(R.layout.view_photo_trans_vllm_result, this, true)
        showLoadingLottie()
        initEmptyView()
        initScrollListeners()
        initDownBottomListener()

        findViewById<FrameLayout>(R.id.photo_trans_rtc_stream_root).setClickListener {
            vlmResultClickListener?.invoke()
        }

        findViewById<TutorLottieAnimationView>(R.id.photo_trans_rtc_result_lottie).setClickListener {
            vlmResultClickListener?.invoke()
        }

    }

    /**
     * The order is scroll, then the caller's callback, then the animated hide of the button.
     */
    private fun initDownBottomListener() {
        findViewById<ImageView>(R.id.photo_trans_rtc_result_quick_bottom_iv).setClickListener {
            scrollToBottom()
            downBottomClickListener?.invoke()
            setQuickBottomContainerState(false)

        }
    }


    /**
     * Both paths act on the background at once, but the icon goes through the animated helpers and
     * their guards.
     */
    fun setQuickBottomContainerState(isShow: Boolean) {
        if (isShow) {
            findViewById<View>(R.id.photo_trans_rtc_result_quick_bottom_bg).show()
            showBottomIcon(findViewById<ImageView>(R.id.photo_trans_rtc_result_quick_bottom_iv))
        } else {
            findViewById<View>(R.id.photo_trans_rtc_result_quick_bottom_bg).hide()
            hideBottomIcon(findViewById<ImageView>(R.id.photo_trans_rtc_result_quick_bottom_iv))
        }
    }

    /**
     * Hides without animation and leaves isHiding as it is; resetStreamText clears that flag
     * itself.
     */
    private fun hideQuickBottomContainer() {
        findViewById<View>(R.id.photo_trans_rtc_result_quick_bottom_bg).hide()
        findViewById<ImageView>(R.id.photo_trans_rtc_result_quick_bottom_iv).hide()
    }


    private fun showBottomIcon(view: View) {
        // Skips the call if the icon is already visible and settled. During a hide it carries on,
        // clearing isHiding and cancelling that animation, so the icon fades back in.
        if (findViewById<ImageView>(R.id.photo_trans_rtc_result_quick_bottom_iv).isVisible && !isHiding) return
        isHiding = false
        findViewById<ImageView>(R.id.photo_trans_rtc_result_quick_bottom_iv).show()
        TutorLogger.instance.info("PhotoTransVLM", "showViewWithAnimation")
        // The new set runs translationY from 0 to minus slideDistance and alpha from 0 to 1 over
        // 200 ms. It is stored so cancelAnimation or a later hide can reach it; errors are only
        // logged.
        AsyncRunner.run(
            block = {

                cancelAnimation()
                val moveUp =
                    ObjectAnimator.ofFloat(view, "translationY", 0f, -slideDistance.toFloat())
                val fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)

                val animatorSet = AnimatorSet()
                animatorSet.duration = 200
                animatorSet.interpolator = DecelerateInterpolator()  // Set interpolator
                animatorSet.playTogether(moveUp, fadeIn)
                animatorSet.start()
                this@PhotoTransVLMResultView.animatorSet = animatorSet
            }, onError = {
                TutorLogger.instance.error("PhotoTransVLM", "showViewWithAnimation error=" + it)
            }
        )
    }

    /**
     * This is true from the start of the hide animation until alpha reaches 0, setup fails or a
     * show request interrupts it.
     */
    var isHiding = false

    /**
     * Only the set started last is kept; the show and hide paths overwrite each other's value.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * Does nothing if the icon is already gone or a hide is running, so repeated scroll events
     * start only one fade-out.
     */
    private fun hideBottomIcon(view: View) {
        TutorLogger.instance.info("PhotoTransVLM", "hideViewWithAnimation")
        if (!findViewById<ImageView>(R.id.photo_trans_rtc_result_quick_bottom_iv).isVisible || isHiding) return
        isHiding = true
        TutorLogger.instance.info("PhotoTransVLM", "hideViewWithAnimation start")

        // On a setup error, the catch path clears isHiding and hides the view at once, so the icon
        // never stays in the hiding state.
        AsyncRunner.run(
            block = {
                val moveDown =
                    ObjectAnimator.ofFloat(view, "translationY", 0f, slideDistance.toFloat())
                val fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
                fadeOut.addUpdateListener {
                    // The alpha moves from 1 down to 0. When the final frame reports 0, the flag
                    // clears and the view is hidden, which ends the hiding state.
                    val value = it.animatedValue as Float
                    if (value <= 0f) {
                        isHiding = false
                        view.hide()
                    }
                }

                val animatorSet = AnimatorSet()
                animatorSet.duration = 200
                animatorSet.interpolator = DecelerateInterpolator()  // Set interpolator
                animatorSet.playTogether(moveDown, fadeOut)
                animatorSet.start()
                this@PhotoTransVLMResultView.animatorSet = animatorSet
            }, onError = {
                TutorLogger.instance.error("PhotoTransVLM", "hideViewWithAnimation error=${it.message}")
                isHiding = false
                view.hide()
            }
        )
    }

    /**
     * Stops the last stored set where it is; the properties keep whatever value they had reached.
     */
    fun cancelAnimation() {
        animatorSet?.apply {
            cancel()
        }
    }


    private fun initScrollListeners() {
        // The text view may return null, in which case no click listener is installed on it.
        findViewById<MarkdownStreamNewLayout>(R.id.photo_trans_rtc_result_stream).getStreamTextView()?.setClickListener {
            vlmResultClickListener?.invoke()
        }
        // 处理滚动视图的点击事件
        findViewById<NestedScrollView>(R.id.photo_trans_rtc_result_stream_scroll_view).setOnTouchListener { _, event ->
            when (event.action) {
                // Records where and when the press began for the tap check below.
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = event.x
                    touchDownY = event.y
                    touchDownTime = System.currentTimeMillis()
                }
                // A release counts as a tap only within 5 px on each axis and 200 ms. For example,
                // down at (100,100) and up at (103,104) after 150 ms is a tap, while a 6 px move
                // is not. ACTION_CANCEL is tested the same way.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val touchUpTime = System.currentTimeMillis()
                    val deltaX = abs(event.x - touchDownX)
                    val deltaY = abs(event.y - touchDownY)
                    val duration = touchUpTime - touchDownTime

                    // 判断是否为点击事件
                    if (deltaX <= 5 && deltaY <= 5 && duration <= 200) {
                        vlmResultClickListener?.invoke()
                    }
                }
            }
            // Returning false leaves the event to the NestedScrollView, so flings and drags still
            // scroll.
            false  // 不消费事件，允许滚动
        }

        // On every scroll, refreshes the content height (stream height plus space_12), the
        // viewport height and the offset into the fields.
        findViewById<NestedScrollView>(R.id.photo_trans_rtc_result_stream_scroll_view).setOnScrollChangeListener(
            View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                contentHeight = findViewById<MarkdownStreamNewLayout>(R.id.photo_trans_rtc_result_stream).height + AppContext.context.resources.getDimension(
                    R.dimen.space_12
                ).toInt()
                scrollHeight = findViewById<NestedScrollView>(R.id.photo_trans_rtc_result_stream_scroll_view).height
                streamScrollY = scrollY
                if (scrollY != oldScrollY) {
                    // A downward scroll shows the background and hides the button once the end is
                    // reached. For example, 600 plus 800 is at least 1400, so the button is
                    // hidden.
                    if (scrollY > oldScrollY) {
                        if (!bottomIconPending) {
                            findViewById<View>(R.id.photo_trans_rtc_result_stream_scroll_bg).show()
                        }
                        TutorLogger.instance.info("PhotoTransVLM", "streamScrollY=${streamScrollY} scrollHeight=${scrollHeight} contentHeight=${contentHeight}")
                        if (streamScrollY + scrollHeight >= contentHeight) {
                            setQuickBottomContainerState(false)
                        }
                    } else {
                        // 处理向上滚动
                        // 内容高度>可视高度-显示去底
                        TutorLogger.instance.info("PhotoTransVLM", "contentHeight=${contentHeight} scrollHeight=${scrollHeight}")
                        // Scrolling up offers the button only when the content overflows a
                        // measured (non-zero) viewport.
                        if (contentHeight > scrollHeight && scrollHeight != 0) {
                            setQuickBottomContainerState(true)
                        }
                    }
                }

                // At the very top the scroll background is removed again.
                if (scrollY == 0) {
                    findViewById<View>(R.id.photo_trans_rtc_result_stream_scroll_bg).hide()
                }
                // The first time any scroll event sees overflow, the button is shown without
                // waiting for an upward scroll.
                if (contentHeight > scrollHeight && scrollHeight != 0) {
                    if (bottomIconPending) {
                        bottomIconPending = false
                        setQuickBottomContainerState(true)
                    }
                }


            })

    }

    fun setVlmResultClickListener(listener: () -> Unit) {
        this.vlmResultClickListener = listener
    }

    fun setDownBottomClickListener(listener: () -> Unit) {
        this.downBottomClickListener = listener
    }

    /**
     * fullScroll with FOCUS_DOWN jumps to the end of the scroll content.
     */
    fun scrollToBottom() {
        findViewById<NestedScrollView>(R.id.photo_trans_rtc_result_stream_scroll_view).fullScroll(View.FOCUS_DOWN)
    }

    fun hideLoadingLottie() {
        findViewById<TutorLottieAnimationView>(R.id.photo_trans_rtc_result_lottie)?.apply {
            cancelAnimation()
            hide()
        }
    }

    /**
     * Cancelling before setAnimation lets the loop restart from the start on each call, for
     * example after resetStreamText.
     */
    fun showLoadingLottie() {
        findViewById<TutorLottieAnimationView>(R.id.photo_trans_rtc_result_lottie).setImageAssetsFolder("images")
        findViewById<TutorLottieAnimationView>(R.id.photo_trans_rtc_result_lottie).apply {
            show()
            cancelAnimation()
            TutorLogger.instance.debug("PhotoTransVLM", "showLoadingLottie")
            lottieAnimationFile.takeIf { it.isNotEmpty() }?.let {
                TutorLogger.instance.debug("PhotoTransVLM", "showLoadingLottie it=${it}")
                setAnimation(it)
                repeatCount = ValueAnimator.INFINITE
                playAnimation()
            }
        }
    }

    /**
     * Turns off the delay state and sets the text shown while loading.
     */
    private fun initEmptyView() {
        val emptyView = findViewById<TutorBaseEmptyView>(R.id.emptyView) as TutorBaseEmptyView
        emptyView.setNeedDelayState(false)
        emptyView.setLottieLoadingText("页面加载中")
    }

    /**
     * Shows the container and puts the empty view into its error state; retry is passed through as
     * the button action.
     */
    fun showEmptyError(title: String, subTitle: String, buttonText: String, retry: () -> Unit) {
        findViewById<FrameLayout>(R.id.photo_trans_rtc_empty_view_container).show()
        findViewById<TutorBaseEmptyView>(R.id.emptyView).apply {
            setupTitleText(title)
            setupButtonText(buttonText)
            setupDetailText(subTitle)
            updateStatus(LoadResult.ERROR_NO_LOADING, retry)
        }
    }

    fun isEmptyVisible(): Boolean {
        return findViewById<FrameLayout>(R.id.photo_trans_rtc_empty_view_container).isVisible
    }

    fun hideEmptyView() {
        findViewById<FrameLayout>(R.id.photo_trans_rtc_empty_view_container).hide()
    }

    // 记录本次填充修改文本流的滚动位置
    private var streamScrollY: Int = 0

    private var contentHeight: Int = 0

    private var scrollHeight: Int = 0


    /**
     * Returns every field to its start value so the next stream acts as a first one. It clears the
     * text, hides the button without animation, restarts the loading animation and leaves the
     * scroll view invisible but still laid out.
     */
    fun resetStreamText() {
        bottomIconPending = true
        isHiding = false
        streamScrollY = 0
        streamStarted = false
        touchDownX = 0f
        touchDownY = 0f
        touchDownTime = 0L
        contentHeight = 0
        scrollHeight = 0
        findViewById<MarkdownStreamNewLayout>(R.id.photo_trans_rtc_result_stream).apply {
            setMargins(bottom = 0)
            appendStreamText("", isAppend = false)
            endStreaming()
        }
        hideQuickBottomContainer()
        showLoadingLottie()
        findViewById<NestedScrollView>(R.id.photo_trans_rtc_result_stream_scroll_view).setPadding(
            0, 0, 0, 0
        )
        findViewById<NestedScrollView>(R.id.photo_trans_rtc_result_stream_scroll_view).makeInvisible()
    }

    /**
     * Called once per segment. Live segments append segmentText until isEnd; the end call swaps in
     * totalText as rich text. History replays take a delayed path instead.
     */
    fun addStreamText(
        key: String,
        isInitState: Boolean,
        segmentText: String,
        totalText: String,
        isEnd: Boolean,
        isHistory: Boolean = false
    ) {
        TutorLogger.instance.debug("PhotoTransVLM", "addStreamText isInitState=$isInitState isEnd:${isEnd} isHistory=${isHistory}")
        if (!isHistory) {
            // The first live segment gives the scroll view a bottom padding of space_24 and zeroes
            // the stream's bottom margin; the end call later moves that space into the margin.
            if (!streamStarted) {
                streamStarted = true
                // 第一次添加文本时展示末尾留白,
                val bottomSystem =
                    AppContext.context.resources.getDimension(
                        R.dimen.space_24
                    ).toInt()
                findViewById<NestedScrollView>(R.id.photo_trans_rtc_result_stream_scroll_view).setPadding(
                    0, 0, 0, bottomSystem
                )
                findViewById<MarkdownStreamNewLayout>(R.id.photo_trans_rtc_result_stream).setMargins(
                    bottom = 0
                )
            }
        }
        findViewById<NestedScrollView>(R.id.photo_trans_rtc_result_stream_scroll_view).show()
        findViewById<MarkdownStreamNewLayout>(R.id.photo_trans_rtc_result_stream).apply {
            // Starts a stream under the given key only if none is running, so later segments reuse
            // it.
            if (!isPlaying()) {
                startStream(
                    startType = StreamStartType.START, text = "", msgUUID = key
                )
            }
            // When isInitState is set, the current text is cleared before this segment is added.
            if (isInitState) {
                findViewById<MarkdownStreamNewLayout>(R.id.photo_trans_rtc_result_stream).appendStreamText(
                    "", isAppend = false
                )

            }
            if (!isEnd) {
                appendStreamText(segmentText, isAppend = true)
            } else {
                // History waits 100 ms before stopping the stream and setting the full text, then
                // checks on the next frame whether the content overflows.
                if (isHistory) {
                    ensureStreamMargins()
                    findViewById<MarkdownStreamNewLayout>(R.id.photo_trans_rtc_result_stream).postDelayed({
                        stopStream()
                        setRichText(totalText)
                        scheduleBottomIconCheck()
                    }, 100)
                } else {
                    setRichText(totalText)
                }
                // A live end replaces the scroll padding with the same space as a bottom margin on
                // the stream.
                if (!isHistory) {
                    resetScrollPadding()
                }
            }
        }
        // Follows new text to the bottom only while the button is hidden, so a reader who has
        // scrolled up stays where they are.
        if (isBottomIconHidden()) {
            scrollToBottom()
        }
    }

    /** 在下一帧根据内容高度和滚动容器高度确定是否显示去底按钮 */
    private fun scheduleBottomIconCheck() {
        // Posting waits for the new text to be laid out. The local heights shadow the fields and
        // do not update them.
        findViewById<MarkdownStreamNewLayout>(R.id.photo_trans_rtc_result_stream).post {
            val contentHeight =
                findViewById<MarkdownStreamNewLayout>(R.id.photo_trans_rtc_result_stream).height + AppContext.context.resources.getDimension(
                    R.dimen.space_12
                ).toInt()
            val scrollHeight = findViewById<NestedScrollView>(R.id.photo_trans_rtc_result_stream_scroll_view).height

            // Uses the same overflow test as the scroll listener and the same one-time
            // bottomIconPending gate.
            if (contentHeight > scrollHeight && scrollHeight != 0 && bottomIconPending) {
                bottomIconPending = false
                setQuickBottomContainerState(true)
            }
        }
    }

    /**
     * Clears the scroll padding and gives the stream a space_24 bottom margin instead.
     */
    private fun resetScrollPadding() {
        findViewById<NestedScrollView>(R.id.photo_trans_rtc_result_stream_scroll_view).setPadding(
            0, 0, 0, 0
        )
        findViewById<MarkdownStreamNewLayout>(R.id.photo_trans_rtc_result_stream).setMargins(
            bottom = AppContext.context.resources.getDimension(
                R.dimen.space_24
            ).toInt()
        )
    }

    private fun ensureStreamMargins() {
        // Skips the work if a live segment or an earlier history end has already set up the
        // margins for this stream.
        if (streamStarted) return
        streamStarted = true
        findViewById<MarkdownStreamNewLayout>(R.id.photo_trans_rtc_result_stream).setMargins(
            bottom = AppContext.context.resources.getDimension(
                R.dimen.space_24
            ).toInt()
        )
    }

    private fun isBottomIconHidden(): Boolean {
        // Visibility alone decides this, so an icon that is still fading out counts as shown.
        return !findViewById<ImageView>(R.id.photo_trans_rtc_result_quick_bottom_iv).isVisible
    }

    companion object
}
