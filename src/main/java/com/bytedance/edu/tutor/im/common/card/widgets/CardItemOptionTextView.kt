/*
 * Shows one of three child views at a time: a state layout, a text view or a looping Lottie
 * loading animation. Each public show or set method hides the other two before showing its own, so
 * only one of them is visible after any call. All lookups go through findCachedView, which reads
 * the children inflated in init, so that inflation must come before any other call.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.view.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.view.show
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

class CardItemOptionTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Stores views already found by id so repeated state switches skip findViewById; an id that is
     * not found is not stored and is searched again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        inflate(context, R.layout.li, this)
    }

    fun showItemOptionLoading() {
        (findCachedView(R.id.bkx) as LinearLayout).hide()
        (findCachedView(R.id.bky) as TextView).hide()
        (findCachedView(R.id.bl9) as TutorLottieAnimationView).apply {
            setImageAssetsFolder("images")
            show()
            // Any running playback is stopped before the asset is reloaded, so each call plays the
            // animation again from the start with infinite repeats.
            cancelAnimation()
            setAnimation("qiPaoJiaZai.json")
            repeatCount = ValueAnimator.INFINITE
            playAnimation()
        }
    }

    fun setItemOptionText(text: String){
        (findCachedView(R.id.bkx) as LinearLayout).hide()
        (findCachedView(R.id.bl9) as TutorLottieAnimationView).hide()
        (findCachedView(R.id.bky) as TextView).apply {
            show()
            this.setText(text)
        }
    }

    fun showStateLayout(){
        (findCachedView(R.id.bl9) as TutorLottieAnimationView).hide()
        (findCachedView(R.id.bky) as TextView).hide()
        (findCachedView(R.id.bkx) as LinearLayout).show()
    }

    /**
     * The click listener goes on the whole state layout, so a tap anywhere in it runs block with
     * the tapped view.
     */
    fun setStateImageOnClick(block: (View) -> Unit){
        (findCachedView(R.id.bkx) as LinearLayout).setClickListener { block(it) }
    }

    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.apply {
            viewCache[id] = this
        }
    }

}
