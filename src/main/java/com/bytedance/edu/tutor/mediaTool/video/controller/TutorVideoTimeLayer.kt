/*
 * Shows two time labels on top of the video: a5v holds the current playback offset, and a5t holds
 * the value carried by SizeEvent.width, formatted as a time. Hiding the controls fades both labels
 * out, and the lock state event fades them back in. Before each fade starts, any fade still
 * running is cancelled. The timeHidden flag stops SizeEvent from re-showing a5t while the labels
 * are faded out. Slide position events go through two throttles: timestamps must be at least 500
 * apart, and a flag must be set; a main-thread loop started by refresh() sets that flag again
 * every 400 ms. BackPressEvent removes every pending Handler message, which ends that loop.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.ViewUtils
import com.bytedance.edu.tutor.mediaTool.video.event.BackPressEvent
import com.bytedance.edu.tutor.mediaTool.video.event.BaseVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.ControlsEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LockEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LockStateEvent
import com.bytedance.edu.tutor.mediaTool.video.event.OffsetEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ProgressEvent2
import com.bytedance.edu.tutor.mediaTool.video.event.SetPositionEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SizeEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SlidePositionEvent
import com.bytedance.edu.tutor.mediaTool.video.service.SlidePositionType
import com.bytedance.edu.tutor.mediaTool.video.util.ViewFadeUtils
import com.bytedance.edu.tutor.player.event.PlayerEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs

class TutorVideoTimeLayer : BaseVideoLayer() {

    override fun getLayerOrder() =  R.layout.a02

    /**
     * Stays null until the first OffsetEvent arrives.
     */
    private var currentTimeMs: Long? = null
    private var timeHidden = false // 跟踪时间是否应该隐藏
    private var controlsLocked = false // 锁定状态追踪
    private var timeAnimator: ValueAnimator? = null
    private var thumbnailAnimator: ValueAnimator? = null

    // 节流
    @Volatile
    private var lastUpdateTime = -1000L

    /**
     * Cleared by the coroutine in judgeToUpdateThumbnailView and set back to true by the 400 ms
     * reset loop.
     */
    @Volatile
    private var canUpdateThumbnail = true

    /**
     * Overwritten by each BaseVideoItem event.
     */
    var videoId = ""

    // 主线程Handler
    private val mainHandler = Handler(Looper.getMainLooper())


    /**
     * Each call starts its own reset chain, so calling it twice leaves two chains posting.
     */
    override fun refresh() {
        // 定期重置更新标志
        scheduleThumbnailReset()
    }

    /**
     * The callback reposts itself every time it runs, so the chain continues until mainHandler's
     * queue is cleared.
     */
    private fun scheduleThumbnailReset() {
        mainHandler.postDelayed({
            canUpdateThumbnail = true
            scheduleThumbnailReset()
        }, 400)
    }

    override fun getPriority() = com.bytedance.edu.tutor.mediaTool.video.controller.LayerConstants.getProgressId()

    override fun onEvent(event: PlayerEvent): Boolean {
        when (event) {
            is BaseVideoItem -> videoId = (event as BaseVideoItem).videoId
            is OffsetEvent -> {
                currentTimeMs = event.offsetMs
                // The Long offset is converted to Int milliseconds before formatting.
                findView<TextView>(R.id.a5v)?.text = currentTimeMs?.let { formatTime(it.toInt()) }
            }
            is SizeEvent -> {
                // a5t is only re-shown when it is invisible and the controls have not hidden it;
                // its text is updated in both cases.
                if (!timeHidden && !findView<TextView>(R.id.a5t)!!.isVisible) {
                    showTimeConstantView() // 显示时间常量视图
                }
                findView<TextView>(R.id.a5t)!!.text = formatTime(event.width)
            }

            is ControlsEvent -> {
                // 控制按钮隐藏时，隐藏时间视图
                timeAnimator?.cancel()
                thumbnailAnimator?.cancel()
                // a5t must exist because of the !!, but a5v is optional; if a5v is missing,
                // thumbnailAnimator becomes null.
                timeAnimator = ViewFadeUtils.animateVisibility(findView<TextView>(R.id.a5t)!!, false, 300)
                thumbnailAnimator = findView<TextView>(R.id.a5v)?.let { ViewFadeUtils.animateVisibility(it, false, 300) }
                timeHidden = true
            }
            is LockEvent -> {
                if (!event.visible) {
                    controlsLocked = false
                }
            }
            is LockStateEvent -> {
                // 处理锁定/解锁时间视图的显示逻辑
                timeAnimator?.cancel()
                thumbnailAnimator?.cancel()
                // Mirrors the ControlsEvent branch with visibility set to true.
                timeAnimator = ViewFadeUtils.animateVisibility(findView<TextView>(R.id.a5t)!!, true, 300)
                thumbnailAnimator = findView<TextView>(R.id.a5v)?.let { ViewFadeUtils.animateVisibility(it, true, 300) }
                timeHidden = false
            }
            is ProgressEvent2 -> {
            }
            is SlidePositionEvent ->{
                handleSlidePosition(event)
                judgeToUpdateThumbnailView(event)
            }
            is SetPositionEvent -> {
            }
            is BackPressEvent -> {
                // 清理Handler消息
                mainHandler.removeCallbacksAndMessages(null)
            }
            else -> {}
        }
        return false
    }

    private fun judgeToUpdateThumbnailView(event: SlidePositionEvent) {
    // 第一层节流：基于时间
        if (abs(event.timestamp.toFloat() - lastUpdateTime) < 500f) {
            return
        }
        // 第二层节流：基于状态
        if (!canUpdateThumbnail) {
            return
        }
        // The timestamp is recorded before the coroutine launches, so later events are
        // time-throttled right away.
        lastUpdateTime = event.timestamp.toLong()
        // 确保在主线程上运行
        ViewFadeUtils.findLifecycleScope(getLayout())?.launch(Dispatchers.Main) {

            // The flag is cleared asynchronously on the main thread; if no lifecycle scope is
            // found, it stays true and only the time throttle applies.
            canUpdateThumbnail = false
        }
    }

    private fun handleSlidePosition(event: SlidePositionEvent) {
        when (event.slidePositionType) {
            SlidePositionType.DOWN -> {
            }
            SlidePositionType.MOVE -> {

            }
            SlidePositionType.UP -> {

            }
            else -> {}
        }
    }

    // 显示时间视图（仅在非锁定状态下生效）
    private fun showTimeConstantView() {
        // 只有控制按钮未锁定时，才显示时间视图
        if (!controlsLocked) {
            // Throws if the a5t view cannot be found.
            val timeView = findView<TextView>(R.id.a5t)!!
            ViewUtils.show(timeView)
        }
    }

    /**
     * For 125000 ms, sec is 125 and min is 2, giving "02:05"; for 6000000 ms, min is 100 and is
     * not padded, giving "100:00".
     */
    private fun formatTime(ms: Int): String {
        val sec = ms / 1000
        val min = sec / 60
        val formattedMin = if (min >= 100) min.toString() else "%02d".format(min)
        val formattedSec = "%02d".format(sec % 60)
        return "$formattedMin:$formattedSec"
    }





}
