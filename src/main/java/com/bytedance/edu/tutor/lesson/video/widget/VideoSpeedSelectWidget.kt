/*
 * Slide-up panel that lists playback speeds from SpeedManager in a vertical list. show and hide
 * animate alpha and translationY through one shared ValueAnimator, and hide calls onDismiss before
 * it animates. Tapping a row makes an attached CommonVideoLayout save its position and reload when
 * the speed changes. It then records the choice in SpeedManager, notifies speedChangedListener,
 * refreshes the rows and hides the panel.
 */
package com.bytedance.edu.tutor.lesson.video.widget

import android.animation.ValueAnimator
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import anim.valueAnim
import binder.BaseItemBinder
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.lesson.databinding.AiLessonPlayerVideoSpeedItemBinding
import com.bytedance.edu.tutor.lesson.databinding.AiLessonPlayerVideoSpeedSelectBinding
import com.bytedance.edu.tutor.lesson.video.CommonVideoLayout
import com.bytedance.edu.tutor.lesson.video.VideoWidget
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import dimen.dp
import dimen.dpInt
import recycler.RecyclerConfigurator
import recycler.initRecyclerView
import videospeed.SpeedChangedListener
import videospeed.SpeedItem
import videospeed.SpeedManager
import videospeed.SpeedState
import viewext.invisible
import viewext.onClick
import viewext.visible

class VideoSpeedSelectWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleAttr) {

    private val binding = AiLessonPlayerVideoSpeedSelectBinding.inflate(LayoutInflater.from(context), this)
    private val adapter = MultiTypeAdapter()
    private var videoWidget: VideoWidget? = null
    private var onDismiss: () -> Unit = {}
    @JvmField
    var speedChangedListener: SpeedChangedListener? = null
    private var animator: ValueAnimator? = null

    init {
        initRecyclerView()
    }

    fun setSpeedChangedListener(listener: SpeedChangedListener) {
        speedChangedListener = listener
    }

    private fun initRecyclerView() {
        // Starts invisible, so the first show() gets past its guard and animates in.
        invisible()
        binding.speedListRV.initRecyclerView { configureRecycler() }
    }

    private fun RecyclerConfigurator.configureRecycler() {
        withLinearLayout {
            this.orientation = LinearLayoutManager.VERTICAL
        }
        withAdapter {
            this@VideoSpeedSelectWidget.adapter.m(SpeedItem::class.java, SpeedItemBinder())
            this@VideoSpeedSelectWidget.adapter
        }
        withItemDecoration(SpacesItemDecoration(8.dpInt))
        // The speed list is supplied once here; later show() calls only rebind the rows to refresh
        // which one is selected.
        withData(SpeedManager.speedList())
    }

    fun getVideoWidget(): VideoWidget? = videoWidget

    fun setVideoWidget(videoWidget: VideoWidget?) {
        this.videoWidget = videoWidget
    }

    fun getOnDismiss() = onDismiss

    fun setOnDismiss(onDismiss: () -> Unit) {
        this.onDismiss = onDismiss
    }

    fun show() {
        // 防止重复触发显示
        if (visibility == View.VISIBLE && animator?.isRunning != true) return
        // The return above skips only a fully shown panel with no animation running; a running
        // show or hide lets this call through, and createAnimator cancels that animation.
        bringToFront()
        adapter.notifyDataSetChanged()
        createAnimator(true)?.start()
    }

    fun hide() {
        if (visibility != View.VISIBLE) return
        // onDismiss runs at the start of the exit, before the 150 ms animation, not when the panel
        // becomes invisible.
        onDismiss.invoke()
        createAnimator(false)?.start()
    }

    private fun createAnimator(isShow: Boolean): ValueAnimator? {
        // There is only one animator; cancelling it before building the next keeps show and hide
        // from competing over alpha.
        animator?.cancel()
        animator = valueAnim {
            // Reset in onStart so that every show begins fully transparent and 24dp low.
            onStart {
                if (isShow) {
                    alpha = 0f
                    visible()
                    translationY = 24.dp
                }
            }
            values(*if (isShow) floatArrayOf(0f, 1f) else floatArrayOf(1f, 0f))
            onUpdate {
                val value = it as Float
                alpha = value
                // A value of 0 puts the panel 24dp below its place and 1 puts it at 0; at 0.5, for
                // example, it is 12dp low and half transparent.
                translationY = 24.dp - 24.dp * value
            }
            onEnd {
                // Only the exit makes the panel invisible; the entrance leaves it visible.
                if (!isShow) {
                    invisible()
                }
            }
            interpolator(AccelerateDecelerateInterpolator())
            duration(150)
        }.build()
        return animator
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    inner class SpeedItemBinder : BaseItemBinder<SpeedItem>() {
        override fun onBindViewHolder(holder: KotlinViewHolder, item: SpeedItem) {
            val itemBinding = AiLessonPlayerVideoSpeedItemBinding.bind(holder.itemView)
            val spanned = SpannableString.valueOf(item.label).apply {
                // Enlarges only the label's last character to an absolute 16dp size.
                setSpan(
                    AbsoluteSizeSpan(16.dpInt),
                    length - 1,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            itemBinding.speedTV.text = spanned
            // Marks the row whose speed matches the current one; notifyDataSetChanged in show()
            // and after a tap keeps this mark current.
            itemBinding.speedTV.isSelected = item.speed == SpeedManager.currentSpeed().speed
            itemBinding.speedTV.onClick {
                videoWidget.let {
                    // 选择视频速度时候，同步单个视频组件的倍速展示和控制
                    if (it is CommonVideoLayout) {
                        // Read before SpeedState.update and savePlayPosition, so the checks below
                        // compare against the speed from before this tap.
                        val selectedSpeed = SpeedManager.currentSpeed().speed
                        if (SpeedManager.currentSpeed().speed != item.speed) {
                            SpeedState.update(false)
                            SpeedManager.savePlayPosition(it.getCurrentPlayPosition())
                        }
                        // The two reload checks can't both hold, because one needs the default
                        // speed and the other a non-default one. Going from a non-default speed
                        // back to the default reloads through this check, and any change to a
                        // non-default speed reloads through the next.
                        if (selectedSpeed != item.speed && SpeedManager.currentSpeed().speed != SpeedManager.defaultSpeed().speed && item.speed == SpeedManager.defaultSpeed().speed) {
                            it.reload()
                        }
                        if (item.speed != SpeedManager.defaultSpeed().speed && SpeedManager.currentSpeed().speed != item.speed) {
                            it.reload()
                        }
                    }
                    // Runs for any attached widget, or none, and comes after the reload checks so
                    // that SpeedManager still held the old speed while they ran.
                    SpeedManager.selectSpeed(item)
                    speedChangedListener?.onSpeedChanged(item)
                    this@SpeedItemBinder.adapter.notifyDataSetChanged()
                    // hide() also calls onDismiss.
                    hide()
                }
            }
        }

        override fun getLayoutResId(): Int {
            return R.layout.ai_lesson_player_video_speed_item
        }
    }
}
