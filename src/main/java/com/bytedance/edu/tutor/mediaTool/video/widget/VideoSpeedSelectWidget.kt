/*
 * Shows a vertical list of playback speeds over a video and applies the one the user taps. The
 * options come from PlaybackSpeedManager.speedOptions, and the selected state is read from
 * PlaybackSpeedManager each time a row is bound. A tap may reload the video's data source, saves
 * the play position, stores the new speed, notifies speedListener and then hides the widget.
 * show() and hide() share one animator and the isHiding flag, so a show that starts during a
 * fade-out reverses it instead of being ignored.
 */
package com.bytedance.edu.tutor.mediaTool.video.widget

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
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.dsl.build as valueAnim
import com.bytedance.edu.tutor.async.ViewUtils
import com.bytedance.edu.tutor.mediaTool.video.CommonVideoLayout
import com.bytedance.edu.tutor.mediaTool.video.VideoLayerControl
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackConfig
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackSpeed
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackSpeedListener
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackSpeedManager
import com.bytedance.edu.tutor.lesson.video.widget.SpacesItemDecoration
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.setupRecyclerView as initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.tutor.guix.style.UiUtils

class VideoSpeedSelectWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyle) {
    
    // video container
    var videoWidget: VideoLayerControl? = null
    /**
     * Caches views by id so repeated lookups skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * When findViewById returns null, the inner return leaves before getOrPut stores anything, so
     * a missing id is looked up again on the next call.
     */
    private fun findCachedViewById(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) ?: return null }
    var speedListener: PlaybackSpeedListener? = null

    /**
     * Holds the latest show or hide animation; createAnimator cancels it before making a new one.
     */
    private var animator: ValueAnimator? = null
    /**
     * True while the latest animation is a hide, when visibility is still VISIBLE; show() uses it
     * to tell a fade-out from a shown widget.
     */
    private var isHiding = false
    val adapter = MultiTypeAdapter()
    
    fun setSpeedChangedListener(listener: PlaybackSpeedListener) {
        speedListener = listener
    }

    /**
     * Runs at the start of hide(), before the fade-out, and only when the widget is visible.
     */
    var onDismiss: () -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(
            2131624550,
            this
        )
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // The widget starts gone; only the show animation's onStart makes it visible.
        ViewUtils.setGone(this)
        val recyclerView = findCachedViewById(R.id.speedListRV) as RecyclerView
        recyclerView.initRecyclerView {
            configureLinearLayout {
                orientation = LinearLayoutManager.VERTICAL
            }
            setAdapter {
                this@VideoSpeedSelectWidget.adapter.also {
                    it.register(PlaybackSpeed::class.java, SpeedItemBinder())
                }
            }
            addItemDecoration(
                SpacesItemDecoration(
                    UiUtils.dpToPx(8)
                )
            )
            dataSet = PlaybackSpeedManager.speedOptions
        }
    }

    inner class SpeedItemBinder: LayoutBinder<PlaybackSpeed>() {
        override val layoutResId = 2131624549

        override fun onBindViewHolder(
            holder: KotlinViewHolder,
            item: PlaybackSpeed
        ) {
            // 最后一个字符单独设置字号
            val speedStr = item.displayString
            val span = SpannableString.valueOf(speedStr)
            // Gives only the last character of the label a 16dp size; the rest keeps the row
            // layout's size.
            span.setSpan(
                AbsoluteSizeSpan(UiUtils.dpToPx(16)),
                span.length - 1,
                span.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.itemView.findViewById<TextView>(R.id.speedTV).text = span
            // 变更选中态UI
            holder.itemView.findViewById<TextView>(R.id.speedTV).isSelected = item.speed == PlaybackSpeedManager.selectedSpeed.speed

            // Example: the selected speed is the default and the user taps a non-default speed.
            // The first check is false, the second turns autoplay off and saves the position, and
            // the third reloads. Tapping the current speed skips all three checks.
            ViewUtils.setOnClickSafety(holder.itemView.findViewById<TextView>(R.id.speedTV)) {
                // If videoWidget is not a CommonVideoLayout, no reload or seek happens, but the
                // speed is still stored and the listener still runs.
                val videoPlayWidget = videoWidget as? CommonVideoLayout
                videoPlayWidget?.let { vw ->
                    if (PlaybackSpeedManager.selectedSpeed.speed != item.speed &&
                            PlaybackSpeedManager.selectedSpeed.speed != PlaybackSpeedManager.defaultSpeed.speed) {
                        vw.reloadDataSource()
                    }

                    if (PlaybackSpeedManager.selectedSpeed.speed != item.speed) {
                        PlaybackConfig.setAutoPlayEnabled(false)
                        // 记录当前播放位置
                        PlaybackSpeedManager.setPendingSeekMs(vw.getCurrentPlayPosition())
                    }

                    if (item.speed != PlaybackSpeedManager.defaultSpeed.speed &&
                            PlaybackSpeedManager.selectedSpeed.speed != item.speed) {
                        vw.reloadDataSource()
                    }
                }

                // The speed is stored before notifyDataSetChanged, so the rebound rows read the
                // new selection.
                PlaybackSpeedManager.setSpeed(item)
                speedListener?.onSpeedChanged(item)
                // 切换后，需要更新选中态
                adapter.notifyDataSetChanged()
                hide()
            }
        }
    }


    fun show() {
        // Returns only when the widget is fully shown; during a fade-out, the show animation
        // replaces the hide.
        if (visibility == View.VISIBLE && !isHiding) {
            return
        }
        bringToFront()
        // Rebinds the rows so the selected state matches PlaybackSpeedManager, which may have
        // changed since the last show.
        adapter.notifyDataSetChanged()
        createAnimator(true)?.start()
    }

    fun hide() {
        // The widget is GONE after hide completes, so a second hide at that point does nothing.
        if (visibility != View.VISIBLE) {
            return
        }
        onDismiss()
        createAnimator(false)?.start()
    }


    /**
     * Show runs from 0 to 1 and hide from 1 to 0 over 150ms. At value 0.5, alpha is 0.5 and
     * translationY is 24dp − 12dp = 12dp, so the panel slides up into place as it fades in.
     */
    private fun createAnimator(isShow: Boolean): ValueAnimator? {
        animator?.cancel()
        isHiding = !isShow
        animator = valueAnim {
            onStart = {
                if (isShow) {
                    alpha = 0F
                    ViewUtils.setVisible(this@VideoSpeedSelectWidget)
                    translationY = UiUtils.dpToPxFloat(24)
                }
            }
            setFloatValues(*if (isShow) floatArrayOf(0f, 1f) else floatArrayOf(1f, 0f))
            onUpdate { value ->
                alpha = value as Float
                translationY = UiUtils.dpToPxFloat(24) - UiUtils.dpToPxFloat(24) * value
            }
            onEnd = {
                if (!isShow) {
                    ViewUtils.setGone(this@VideoSpeedSelectWidget)
                }
            }
            interpolator = AccelerateDecelerateInterpolator()
            duration = 150L
        }.createAnimator()

        return animator
    }

    /**
     * Cancels any running show or hide animation when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }
}
