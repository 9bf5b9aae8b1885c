/*
 * Shows a short slide-up toast panel each time the solution view model's refresh LiveData emits.
 * createView inflates the layout into the host group, keeps a reference to the panel, and only
 * then registers the observer. Each emission logs a show event, cancels any earlier toast
 * animation, and starts a new AnimatorSet, which is kept in toastAnimatorSet. onDestroy later
 * stops that set.
 */
package com.bytedance.edu.tutor.solution.similar.module

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.style.Interpolators
import com.edu.tutor.guix.style.dpToPxFloat
import com.ss.android.agilelogger.ALog

class SimilarPageElementModule(mContext: ModuleHost) : BaseSimilarUIModule(mContext) {
    var panelView: View? = null
    var toastAnimatorSet: AnimatorSet? = null

    init {
        MethodCollector.i(9254)
        MethodCollector.o(9254)
    }

    override fun createView(group: ViewGroup?) {
        MethodCollector.i(9271)
        ALog.i("[similar_page][SimilarPageElementModule]", "onBind start.")
        // Passing the group with attachToRoot false lets the root get layout params from the
        // parent without being attached. The view is added explicitly below.
        val view = LayoutInflater.from(appContext).inflate(2131624338, group, false)
        view.elevation = elevationLevel().toFloat()
        // A null outline provider removes the elevation shadow but keeps the raised z-order that
        // places this layer above its siblings.
        view.outlineProvider = null
        panelView = view.findViewById(R.id.a8a)
        // Both -1 values are MATCH_PARENT, so the layer fills the whole group.
        group?.addView(view, ViewGroup.MarginLayoutParams(-1, -1))
        initObserver()
        ALog.i("[similar_page][SimilarPageElementModule]", "onBind end.")
        MethodCollector.o(9271)
    }

    private fun initObserver() {
        MethodCollector.i(9340)
        ALog.i("[similar_page][SimilarPageElementModule]", "initObserver start.")
        // The emitted value is ignored, because only the emission itself triggers the toast. If
        // panelView is still null, only the tracking call runs.
        solutionViewModel.refreshLiveData.observe(lifecycleOwner) {
            ALog.i("[similar_page][SimilarPageElementModule]", "showWrongBookAddedToast.")
            solutionViewModel.trackItemShow("add_success_toast", 2, appContext)
            val panel = panelView
            if (panel != null) {
                // Empty listener so taps on the toast panel are consumed.
                panel.setClickListener { }
                panel.findViewById<TextView>(R.id.jd)?.hide()
                // On Android, cancelling a set also fires its end callback, so the previous toast
                // hides before the new one starts.
                toastAnimatorSet?.cancel()

                // Slide and fade in, then slide and fade out after a delay.
                val slideIn = ObjectAnimator.ofFloat(panel, "translationY", 0.0f, (-84).dpToPxFloat())
                slideIn.duration = 150L
                slideIn.interpolator = Interpolators.easeOutInterpolator()
                val fadeIn = ObjectAnimator.ofFloat(panel, "alpha", 0.0f, 1.0f)
                fadeIn.duration = 150L
                fadeIn.interpolator = Interpolators.easeOutInterpolator()
                val slideOut = ObjectAnimator.ofFloat(panel, "translationY", (-84).dpToPxFloat(), 0.0f)
                slideOut.duration = 200L
                slideOut.interpolator = Interpolators.easeOutInterpolator()
                // The 3150 ms delay runs from the start of the set. With 150 ms in-animations and
                // 200 ms out-animations, the panel sits fully visible for 3000 ms, and the whole
                // toast lasts 3350 ms.
                slideOut.startDelay = 3150L
                val fadeOut = ObjectAnimator.ofFloat(panel, "alpha", 1.0f, 0.0f)
                fadeOut.duration = 200L
                fadeOut.interpolator = Interpolators.easeOutInterpolator()
                fadeOut.startDelay = 3150L

                val animatorSet = AnimatorSet()
                animatorSet.playTogether(slideIn, fadeIn, slideOut, fadeOut)
                // Alpha is reset to zero as the panel becomes visible, so it does not flash at
                // full opacity before the fade-in's first frame.
                animatorSet.doOnStart {
                    panel.show()
                    panel.alpha = 0.0f
                }
                // This callback also runs when the set is cancelled, so an interrupted toast never
                // stays on screen.
                animatorSet.doOnEnd {
                    panel.hide()
                }
                animatorSet.start()
                toastAnimatorSet = animatorSet
            }
        }
        ALog.i("[similar_page][SimilarPageElementModule]", "initObserver end.")
        MethodCollector.o(9340)
    }

    override fun onDestroy() {
        MethodCollector.i(9436)
        ALog.i("[similar_page][SimilarPageElementModule]", "onUnBind start.")
        // The set is cleared only while it is running. A finished set stays referenced, and the
        // next toast will cancel it again, which does nothing.
        if (toastAnimatorSet?.isRunning == true) {
            toastAnimatorSet?.cancel()
            toastAnimatorSet = null
        }
        ALog.i("[similar_page][SimilarPageElementModule]", "onUnBind end.")
        MethodCollector.o(9436)
    }

    /**
     * The layer's elevation is StepIds.stepFive, converted to a Float in createView.
     */
    fun elevationLevel(): Int {
        MethodCollector.i(9534)
        val level = StepIds.stepFive
        MethodCollector.o(9534)
        return level
    }

    companion object
}
