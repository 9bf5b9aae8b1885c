package com.edu.tutor.guix.lottie

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.ss.android.agilelogger.ALog

open class TutorLottieAnimationView : LottieAnimationView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    var animationName: String? = null

    override fun setAnimation(assetName: String?) {
        animationName = assetName
        super.setAnimation(assetName)
    }

    /** Loads an asset animation, keeping its composition in Lottie's cache only when asked. */
    open fun setAnimation(assetName: String?, cacheComposition: Boolean) {
        animationName = assetName
        setCacheComposition(cacheComposition)
        super.setAnimation(assetName)
    }

    /**
     * Logs animationName after the superclass call; a Throwable from the info log is caught and
     * logged as an error.
     */
    override fun playAnimation() {
        super.playAnimation()
        try {
            ALog.i("TutorLottieAnimationView", "lottie animationName:$animationName")
        } catch (t: Throwable) {
            ALog.e("TutorLottieAnimationView", "error:$t")
        }
    }

    /** Plays the loading animation from its start. */
    fun playLoadingAnimation() {
        playAnimation()
    }

    /** Stops the animation; ToastLoadingView calls it when it leaves the window. */
    fun e() {
        cancelAnimation()
    }
}
