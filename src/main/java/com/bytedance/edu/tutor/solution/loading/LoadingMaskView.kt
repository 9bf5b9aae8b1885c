/*
 * Inflates the loading-mask layout into itself and points its two Lottie views at their asset
 * folders and animation files during construction. Child views are found through a per-instance
 * cache, so repeated lookups by id skip findViewById after the first success. On detach it cancels
 * the countdown timer field and clears it.
 */
package com.bytedance.edu.tutor.solution.loading

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

/**
 * 接题loading蒙层
 */
class LoadingMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tag = "LoadingMaskView"
    /**
     * Maps a view id to the found view; only non-null results are stored, so a failed lookup is
     * retried on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    private var countDownTimer: CountDownTimer? = null

    init {
        // Inflation has to come first, because initAnimations looks up the Lottie views inside the
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_loading_structure_animation_mask, this, true)
        initAnimations()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 获取当前的loading文本
     */
    fun getLoadingText(): String {
        // Throws if the layout has no view with this id, because of the non-null assertion.
        return (findCachedView<TextView>(R.id.solution_question_view_text))!!.text.toString()
    }

    /**
     * 设置loading动画
     */
    private fun initAnimations() {
        findCachedView<TutorLottieAnimationView>(R.id.solution_question_view_letter)?.apply {
            // 配置图片资源文件夹
            setImageAssetsFolder("wenzi/images")
            // 配置动画文件
            setAnimation("wenzi/wenzi.json")
        }

        findCachedView<TutorLottieAnimationView>(R.id.solution_question_view_loading)?.apply {
            // 配置图片资源文件夹
            setImageAssetsFolder("pull_to_refresh/images")
            // 配置动画文件
            setAnimation("pull_to_refresh/data.json")
        }
    }

    private fun <T: View?> findCachedView(id: Int): T? {
        // On a miss the lambda runs findViewById and returns straight out of the function; only a
        // hit falls through to the cast below.
        viewCache.getOrElse(id) {
            val view = findViewById<T?>(id)
            view?.let {
                viewCache[id] = view as? View
            }
            return view
        }
        return viewCache[id] as? T
    }
}
