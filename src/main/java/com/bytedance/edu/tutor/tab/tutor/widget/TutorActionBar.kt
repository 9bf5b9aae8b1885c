/*
 * Builds a constraint-layout bar with a history button, a settings button, and a settings guide
 * bubble with its background. Views are looked up once by id and kept in a map, so the click
 * handlers, visibility update and animation all reuse the same instances. Callers attach click
 * handlers and then call updateEntranceVisibility. That call shows either the settings button or
 * the guide, depending on an experiment flag and whether the guide was shown before. Tapping the
 * guide fades it out and narrows it, while the settings button fades in.
 */
package com.bytedance.edu.tutor.tab.tutor.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.utils.ViewUtils
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.live_tutor.LiveTutorHandler
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setWidth
import com.bytedance.edu.tutor.tools.show
import com.bytedance.foundation.anim.ext.onAnimationEnd
import com.bytedance.foundation.anim.ext.onAnimationStart
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.venus.ShapeLinearLayout

/**
 * @className: TutorActionBar
 * @description: 导师操作栏：包含历史记录入口、设置入口及设置引导
 */
class TutorActionBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    //View 缓存
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * The layout must be inflated first, because every lookup below depends on its children. A
     * missing or differently typed view makes the cast throw during construction.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.tutor_view_tutor_action_bar, this, true)
        //历史记录
        val historyEntrance = findCachedView(R.id.tutor_history_entrance) as ImageView
        ViewUtils.reset(historyEntrance)
        //设置项
        val settingsGuide = findCachedView(R.id.tutor_settings_guide) as ShapeLinearLayout
        ViewUtils.reset(settingsGuide)
        val settingsEntrance = findCachedView(R.id.tutor_settings_entrance) as ImageView
        ViewUtils.reset(settingsEntrance)
    }

    fun setHistoryClickListener(onClick: () -> Unit) {
        findCachedView(R.id.tutor_history_entrance)!!.setClickListener { onClick() }
    }

    /**
     * The plain entrance reports false and the guide bubble reports true. A guide tap also starts
     * the collapse animation right after the callback.
     */
    fun setSettingsClickListener(onClick: (isLong: Boolean) -> Unit) {
        findCachedView(R.id.tutor_settings_entrance)!!.setClickListener {
            onClick(false)
        }
        findCachedView(R.id.tutor_settings_guide)!!.setClickListener {
            onClick(true)
            playSettingsGuideAnimation()
        }
    }

    /**
     * The settings button and the guide are exclusive: when the guide is needed, the guide and its
     * background show and the button is GONE, and otherwise the reverse. With isVisible false,
     * everything is GONE, and a missing service counts as not being in the experiment.
     */
    fun updateEntranceVisibility(isVisible: Boolean) {
        findCachedView(R.id.tutor_history_entrance)!!.visibility = if (isVisible) View.VISIBLE else View.GONE
        val isHitLongTouchExp = getService(FeatureLibraService::class)?.isLiveTutorHitInteractionModeExp() ?: false
        val isSettingsGuideShown = LiveTutorHandler.isSettingsGuideShown()
        val isShowSettingsGuide =  isHitLongTouchExp && !isSettingsGuideShown
        findCachedView(R.id.tutor_settings_entrance)!!.visibility = if (isVisible && !isShowSettingsGuide) View.VISIBLE else View.GONE
        findCachedView(R.id.tutor_settings_guide)!!.visibility = if (isVisible && isShowSettingsGuide) View.VISIBLE else View.GONE
        findCachedView(R.id.tutor_settings_guide_bg)!!.visibility = if (isVisible && isShowSettingsGuide) View.VISIBLE else View.GONE
    }

    //引导气泡及背景渐隐并收窄，设置按钮渐现
    fun playSettingsGuideAnimation() {
        val animators = mutableListOf<Animator>()

        val settingsGuideBgAnimator = ObjectAnimator.ofFloat(findCachedView(R.id.tutor_settings_guide_bg), View.ALPHA, 1F, 0F)
        animators.add(settingsGuideBgAnimator)

        val settingsGuideAnimator = ObjectAnimator.ofFloat(findCachedView(R.id.tutor_settings_guide), View.ALPHA, 1F, 0F)
        animators.add(settingsGuideAnimator)

        val settingsAnimator = ObjectAnimator.ofFloat(findCachedView(R.id.tutor_settings_entrance), View.ALPHA, 0F, 1F)
        animators.add(settingsAnimator)

        // The width starts from the guide's measured width, falling back to 119dp only when the
        // view is missing, and shrinks to 46dp.
        val from = findCachedView(R.id.tutor_settings_guide)?.measuredWidth ?: 119.dpToPx()
        val valueAnimator = ValueAnimator.ofInt(from, 46.dpToPx()).apply {
            addUpdateListener { onGuideAnimationUpdate(it) }
        }
        animators.add(valueAnimator)

        // All four animators share the 285 ms duration and start together.
        val set = AnimatorSet().apply {
            duration = 285
            playTogether(animators)
        }
        // The entrance is shown at the start because updateEntranceVisibility left it GONE while
        // the guide was up, so without this its fade-in would not be seen.
        set.onAnimationStart {
            findCachedView(R.id.tutor_settings_entrance)?.show()
        }
        set.onAnimationEnd {
            findCachedView(R.id.tutor_settings_guide)?.hide()
            findCachedView(R.id.tutor_settings_guide_bg)?.hide()
        }
        set.start()
    }

    /**
     * Each animated Int becomes the guide's width; a non-Int value falls back to 0.
     */
    private fun onGuideAnimationUpdate(it: ValueAnimator) {
        findCachedView(R.id.tutor_settings_guide)?.let { view ->
            val value = it.animatedValue as? Int ?: 0
            view.setWidth(value)
        }
    }

    /**
     * The cache is checked first, and findViewById is called only on a miss. A null result is not
     * cached, so a missing view is searched for again on every call.
     */
    private fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
