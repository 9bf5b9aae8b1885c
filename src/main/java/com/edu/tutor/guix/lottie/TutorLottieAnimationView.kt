package com.edu.tutor.guix.lottie

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.ss.android.agilelogger.ALog

open class TutorLottieAnimationView : LottieAnimationView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Logs animationName after the superclass call; a Throwable from the info log is caught and
     * logged as an error.
     */
    override fun e() {
        super.e()
        try {
            ALog.i("TutorLottieAnimationView", "lottie animationName:$animationName")
        } catch (t: Throwable) {
            ALog.e("TutorLottieAnimationView", "error:$t")
        }
    }
}
