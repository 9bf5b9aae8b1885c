/*
 * Builds a 44 dp top bar with close, save-image and settings buttons, two title views and a dot
 * badge on settings. Each button's handler reads its callback field at click time. A callback set
 * later therefore still takes effect, and a click before any setter does nothing. updateVisibility
 * decides which controls and which title view are shown, and when the badge appears.
 */
package com.bytedance.edu.tutor.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.edu.tutor.abtest.experiments.SettingsFlagExperiment
import com.bytedance.edu.tutor.async.ViewUtils
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorTitleBarBinding
import com.bytedance.edu.tutor.live.util.LiveTutorStorage
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.lookup.getService

class LiveTutorTopBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = LiveTutorTitleBarBinding.inflate(LayoutInflater.from(context), this)

    private var closeClick: (() -> Unit)? = null
    private var saveBoardClick: (() -> Unit)? = null
    private var settingsClick: (() -> Unit)? = null

    init {
        MethodCollector.i(10008);
        binding.apply {
            ViewUtils.setOnClickSafety(liveTutorIvClose) { closeClick?.invoke() }
            ViewUtils.setOnClickSafety(liveTutorIvSaveImg) { saveBoardClick?.invoke() }
            ViewUtils.setOnClickSafety(liveTutorIvSettings) {
                settingsClick?.invoke()
                // Hides the badge on screen only; nothing is written to storage here.
                settingsBadge.hide()
            }

            settingsBadge.setDotMode()
        }

        ViewUtils.applyDefaultStyle(this)

        // Default params of full width and 44 dp converted to pixels, used when a parent adds this
        // view without params of its own.
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(44)
        )
        MethodCollector.o(10008);
    }

    fun setCloseClickListener(closeClick: () -> Unit) {
        MethodCollector.i(10170);
        this.closeClick = closeClick
        MethodCollector.o(10170);
    }

    fun setSaveBoardClickListener(saveBoardClick: () -> Unit) {
        MethodCollector.i(10249);
        this.saveBoardClick = saveBoardClick
        MethodCollector.o(10249);
    }

    fun setSettingsClickListener(settingsClick: () -> Unit) {
        MethodCollector.i(10250);
        this.settingsClick = settingsClick
        MethodCollector.o(10250);
    }

    fun updateVisibility(showTitle: Boolean, showSettings: Boolean) {
        MethodCollector.i(10301);
        binding.apply {
            liveTutorIvSettings.visibility = if (showSettings) View.VISIBLE else View.GONE
            // The save button follows showSettings as well; it has no separate flag.
            liveTutorIvSaveImg.visibility = if (showSettings) View.VISIBLE else View.GONE

            // The default showTitleImg of false means a visible title here is always
            // liveTutorIvTitleImg.
            setTitleVisibility(showTitle && !SettingsFlagExperiment.isLazyFlagEnabled())

            val libraService = getService(FeatureLibraService::class)
            // Elvis binds tighter than ||. A missing service therefore counts as false, but the
            // memory group check can still make this true.
            val isShowTips = libraService?.isLiveTutorHitInteractionModeExp() ?: false || LiveTutorStorage.isInMemoryExpGroup()
            settingsBadge.visibility =
                if (showSettings && !LiveTutorStorage.getDidOpenSettings() && isShowTips) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
        MethodCollector.o(10301);
    }

    fun setTitleVisibility(showTitle: Boolean, showTitleImg: Boolean = false){
        MethodCollector.i(10323);
        binding.apply {
            // When showTitle is true, exactly one of the two title views is visible, chosen by
            // showTitleImg; when it is false, both are gone.
            liveTutorIvTitle.visibility = if (showTitle && showTitleImg) View.VISIBLE else View.GONE
            liveTutorIvTitleImg.visibility = if (showTitle && !showTitleImg) View.VISIBLE else View.GONE
        }
        MethodCollector.o(10323);
    }
}
