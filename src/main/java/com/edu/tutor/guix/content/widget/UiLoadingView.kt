/*
 * A looping Lottie loading indicator whose animation comes only from a light or dark style. The
 * init block sizes the view, rounds its corners, sets endless restart looping and loads the light
 * asset. Later, setStyle swaps the asset. The public setAnimation overloads are blocked, so
 * outside code cannot replace the animation.
 */
package com.edu.tutor.guix.content.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.AttributeSet
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.view.setRoundCorners
import com.edu.tutor.guix.content.LoadingResources
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

class UiLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TutorLottieAnimationView(context, attrs, defStyleAttr) {

    enum class Style {
        Light, Dark
    }

    /**
     * This is declared above the init block, so it already holds Light when init reads it; if
     * moved below, init would see it unset.
     */
    private var style: Style = Style.Light

    override fun setAnimation(animationName: String?) {
        // Debuggable builds fail fast, release builds only report
        if ((AppContext.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            error("Not support set animation from outside.")
        }
        CrashReporter.reportError("Not support set animation from outside.")
    }

    /**
     * Same guard as the one-argument overload: it throws in debuggable builds, otherwise it
     * reports and leaves the animation unchanged.
     */
    override fun setAnimation(animationName: String?, cacheStrategy: Boolean) {
        if ((AppContext.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            error("Not support set animation from outside.")
        }
        CrashReporter.reportError("Not support set animation from outside.")
    }

    fun setStyle(style: Style) {
        // An equal style is skipped so the asset is not reloaded; a first setStyle(Light) does
        // nothing, because init already loaded the light asset.
        if (this.style == style) return
        setAnimationByStyle(style)
        this.style = style
    }

    /**
     * Calls super directly, because this class's own setAnimation overrides would throw or report
     * instead of loading.
     */
    private fun setAnimationByStyle(style: Style) {
        when (style) {
            Style.Light -> super.setAnimation("animation/loading/defaultLight.json", false)
            Style.Dark -> super.setAnimation("animation/loading/defaultDark.json", false)
        }
    }

    init {
        val size = LoadingResources.getLoadingSize(context)
        minimumWidth = size
        minimumHeight = size
        setRoundCorners(context.resources.getDimension(2131166137))
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        setAnimationByStyle(style)
    }
}
