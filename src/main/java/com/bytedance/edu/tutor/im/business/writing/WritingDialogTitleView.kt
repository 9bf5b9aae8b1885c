/*
 * An overlay panel that shows a title text in a white content area above a tappable mask, with
 * animated entry and exit. showTitle sets the text, then waits for a layout pass that gives the
 * content area a non-zero height. It caps that height at 60% of the screen and plays a fade, a
 * button slide and a height-grow animation together. dismiss plays a shrinking, fading set and
 * removes this view from its parent once the set finishes. The pick-up button and the mask both
 * trigger dismiss, while taps on the content area are absorbed.
 */
package com.bytedance.edu.tutor.im.business.writing

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.edu.tutor.im.R
import com.bytedance.edu.tutor.imageviewer.extension.screen.screenHeight
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.ext.animator.listener.addAnimatorListener
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.button.TutorButton

public class WritingDialogTitleView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds child views by id so the repeated lookups in the animation callbacks reuse the same
     * instances.
     */
    @JvmField
    val viewCache = mutableMapOf<Int, View>()
    init {
        MethodCollector.i(44866)
        // Passing true attaches the inflated layout directly to this FrameLayout, which the
        // findCachedView calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.im_layout_writing_dialog_title, this, true)
        (findCachedView(R.id.pick_up_button) as TutorButton).setCustomTextAppearance(R.style.Tutor_Text_Title_DB)
        (findCachedView(R.id.pick_up_button) as TutorButton).setClickListener {
            dismiss()
        }
        (findCachedView(R.id.mask_back_view) as RelativeLayout).setClickListener {
            dismiss()
        }
        // Consumes taps on the content area so they don't reach the mask behind it
        (findCachedView(R.id.white_back) as RelativeLayout).setClickListener {}
        MethodCollector.o(44866)
    }

    /**
     * Must be called after the view is attached so a layout pass happens. Otherwise the global
     * layout listener never fires and nothing is animated.
     */
    public fun showTitle(title:String){
        MethodCollector.i(44956)
        (findCachedView(R.id.tvContent) as TextView).setText(title)
        (findCachedView(R.id.tvContent) as TextView).setTextColor(Color.parseColor("#1A2429"))
        (findCachedView(R.id.white_back) as RelativeLayout).viewTreeObserver.addOnGlobalLayoutListener(
            object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val maxHeight = (screenHeight() * 0.6).toInt()
                    // Layout passes with a measured height of 0 are ignored, and the listener
                    // stays registered until a non-zero height arrives.
                    if ((findCachedView(R.id.white_back) as RelativeLayout).measuredHeight != 0) {
                        val measuredHeight = (findCachedView(R.id.white_back) as RelativeLayout).measuredHeight

                        (findCachedView(R.id.white_back) as RelativeLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Example: with a screen height of 2000, maxHeight is 1200. A measured
                        // height of 1500 caps the text at 1180, shows both cover views and
                        // animates to 1200. A measured height of 800 animates to 800 and leaves
                        // the covers untouched.
                        val contentHeight = if (measuredHeight > maxHeight) {
                            (findCachedView(R.id.tvContent) as TextView).setMaxHeight(maxHeight - 20)
                            findCachedView(R.id.ivTopCover)!!.setVisibility(View.VISIBLE)
                            findCachedView(R.id.ivBottomCover)!!.setVisibility(View.VISIBLE)
                            maxHeight

                        } else {
                            measuredHeight
                        }
                        val interpolator = DecelerateInterpolator()
                        //显示title高度处理,执行缓慢的进入动画
                        val alphaAnimator = ObjectAnimator.ofFloat(this@WritingDialogTitleView, View.ALPHA, 0f, 1f).apply {
                            setInterpolator(interpolator)
                            setDuration(100)
                        }

                        // Given a single value, the button slides from its current translationX to
                        // 36. dismiss slides it to -36.
                        val translateAnimator = ObjectAnimator.ofFloat(findCachedView(R.id.pick_up_button) as TutorButton, View.TRANSLATION_X, 36f).apply {
                            setInterpolator(interpolator)
                            setDuration(150)
                        }
                        // Each frame writes the animated value into white_back's layout height,
                        // growing it from 0 to contentHeight.
                        val heightAnimator = ValueAnimator.ofInt(0, contentHeight).apply {
                            setDuration(150)
                            setInterpolator(interpolator)
                            addUpdateListener { animator ->
                                val value = animator.animatedValue as Int
                                val layoutParams: ViewGroup.LayoutParams = (findCachedView(R.id.white_back) as RelativeLayout).getLayoutParams()
                                layoutParams.height = value
                                (findCachedView(R.id.white_back) as RelativeLayout).setLayoutParams(layoutParams);
                            }
                        }

                        val contentAlphaAnimator = ObjectAnimator.ofFloat(findCachedView(R.id.tvContent) as TextView, View.ALPHA, 0f, 1f).apply {
                            setInterpolator(interpolator)
                            setDuration(150)
                            addAnimatorListener({
                                (findCachedView(R.id.tvContent) as TextView).setAlpha(1f)
                            })
                        }

                        // All four animators start together. The fades take 100 ms and the rest
                        // 150 ms, so the set runs for 150 ms.
                        val animatorSet = AnimatorSet()
                        animatorSet.playTogether(alphaAnimator, translateAnimator, heightAnimator, contentAlphaAnimator)
                        animatorSet.start()
                    }
                }
            }
        )
        MethodCollector.o(44956)
    }

    /**
     * The height animation here shrinks tvContent, starting from its current measured height,
     * through updateTitleHeight. showTitle, by contrast, grows white_back.
     */
    public fun dismiss(){
        MethodCollector.i(45017)
        val interpolator = DecelerateInterpolator()
        val alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f).apply {
            setInterpolator(interpolator)
            setDuration(100)
        }
        val translateAnimator = ObjectAnimator.ofFloat(findCachedView(R.id.pick_up_button) as TutorButton, View.TRANSLATION_X, -36f).apply {
            setInterpolator(interpolator)
            setDuration(150)
        }

        val heightAnimator = ValueAnimator.ofInt((findCachedView(R.id.tvContent) as TextView).getMeasuredHeight(), 0).apply {
            setDuration(150)
            setInterpolator(interpolator)
            addUpdateListener { animator ->
                updateTitleHeight(this@WritingDialogTitleView,animator)
            }
        }
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alphaAnimator, translateAnimator, heightAnimator)
        animatorSet.start()
        // The listener is attached after start. If the view has no parent or its parent is not a
        // ViewGroup, the cast throws and the exception is caught and ignored.
        animatorSet.addAnimatorListener({
            try {
                (getParent() as ViewGroup).removeView(this@WritingDialogTitleView);
            } catch (e: Exception) {
            }
        })
        MethodCollector.o(45017)
    }

    /**
     * Copies the animator's current Int value into tvContent's layout height on each frame.
     */
    private fun updateTitleHeight(view: WritingDialogTitleView, animator:ValueAnimator){
        MethodCollector.i(45112)
        val value = animator.animatedValue as Int
        val layoutParams: ViewGroup.LayoutParams = (findCachedView(R.id.tvContent) as TextView).getLayoutParams()
        layoutParams.height = value
        (findCachedView(R.id.tvContent) as TextView).setLayoutParams(layoutParams);
        MethodCollector.o(45112)
    }

    /**
     * Returns the cached view if present, otherwise looks it up among the children and caches it
     * only when it is found.
     */
    fun findCachedView(id: Int): View? {
        MethodCollector.i(45095)
        var view: View? = viewCache.get(id)
        if (view == null) {
            view = this.findViewById<View>(id)
            if (view != null) viewCache.put(id, view)
        }
        MethodCollector.o(45095)
        return view
    }
}
