/*
 * Binds one spoken subtitle row: for TTS_WAITING it shows a pulsing icon, and otherwise it renders
 * the text as LaTeX in the markdown view with long-press and double-tap hooks. The icon and the
 * text are never shown together, and showing the text cancels and drops the animator.
 */
package com.bytedance.edu.tutor.im.business.call.subtitle

import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.im.business.chatTab.databinding.ItemRecyclerSubtitleBinding
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.edu.tutor.tools.show
import com.valreria.audio.call.subtitle.DisplayType

class RealtimeCallTTSSubtitleHolder( val binding: ItemRecyclerSubtitleBinding,
                                      val callback: SubtitleMarkdownCallback) :
    RecyclerView.ViewHolder(binding.root), SubtitleDataCallback {
    var subtitleData: DisplaySubtitleData? = null
    /**
     * Time of the previous tap, kept across rebinds of this holder.
     */
    private var lastClickTime = 0L

    fun stopDotAnimation() {
        dotAnimator?.cancel()
        dotAnimator = null
    }

    private fun setDotVisible(visible: Boolean) {
        binding.icon.apply {
            if (visible) {
                binding.markdownText.hide()
                alpha = 1f
                show()
                // The animator is built once per holder and reused; REVERSE mode fades alpha down
                // and back up on each repeat.
                if (dotAnimator == null) {
                    // 透明度渐变动画：1 → 0.5 → 1
                    dotAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.5f, 1f).apply {
                        duration = 1000
                        repeatCount = ObjectAnimator.INFINITE // 无限循环
                        repeatMode = ObjectAnimator.REVERSE // 从大到小，又从小到大
                    }
                }
                dotAnimator?.start()
            } else {
                binding.markdownText.show()
                hide()
                stopDotAnimation()
            }
        }
    }

    private var dotAnimator: ObjectAnimator? = null

    override fun onSubtitleData(data: DisplaySubtitleData) {
        subtitleData = data
        if (data.displayType == DisplayType.TTS_WAITING) {
            setDotVisible(true)
            return
        }
        setDotVisible(false)
        binding.markdownText.also {
            // Listeners are set again on every bind and replace the earlier ones.
            it.setLongClickListener { _ ->
                callback.displayMarkdown(it)
            }
            it.setOnClickListener { _ ->
                val currentClickTime = System.currentTimeMillis()
                // Example: taps at 1000 ms and 1250 ms are 250 ms apart, so clearMarkdown runs. A
                // third tap at 1400 ms runs it again, because every tap updates lastClickTime.
                if (currentClickTime - lastClickTime < 300L) {
                    callback.clearMarkdown(it)
                }
                lastClickTime = currentClickTime
            }
            it.setLaTeXText(data.data)
        }
    }
}
