/*
 * Supplies a RecyclerView item binder that shows a looping Lottie loading bubble for
 * GeneralVisionItem entries. The view is built in code, sized to one measured choice text row, and
 * its animation starts on every bind.
 */
package com.bytedance.edu.tutor.adapter.generalvision.view

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.style.dpToPx
import com.ixlaren.photo.uikit.recyclerview.multitype.KotlinViewHolder

class GeneralVisionLoadingViewBinder : ItemBinder<GeneralVisionItem, KotlinViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return createLoadingViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, data: GeneralVisionItem) {
        bindLoadingItem(holder, data)
    }

    fun createLoadingViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val view = TutorLottieAnimationView(parent.context).apply {
            imageAssetsFolder = "images"
            setAnimation("qiPaoJiaZaiWhite.json")
        }

        // 测量文字高度
        val textHeight = ChoiceTextViewFactory.createChoiceTextView(parent.context).apply {
            // A MeasureSpec of 0 means UNSPECIFIED with size 0, so this yields the text view's
            // natural height with no parent constraint.
            this.measure(0,0)
        }.measuredHeight
        TutorLogger.debug(TAG, "[onCreateViewHolder] loading view height = $textHeight")

        // Width is fixed at 72dp and height equals the measured text height, so the 8dp vertical
        // paddings below fall inside that height.
        view.layoutParams = RecyclerView.LayoutParams(72.dpToPx(), textHeight).apply {
            // Infix shl binds looser than +, so the sum is doubled: with 60px text and 8dp as
            // 24px, the margin is (60 + 24) shl 1 = 168px.
            this.bottomMargin = textHeight + 8.dpToPx() shl 1
        }
        view.background = GradientDrawable().apply {
            this.setColor(ContextCompat.getColor(view.context, R.color.choice_item_text_bg_color))
            this.cornerRadius = 12.dpToPxFloat()
        }
        // Loops indefinitely, so the bubble keeps animating once played.
        view.repeatCount = ValueAnimator.INFINITE
        view.setPaddings(
            left = 12.dpToPx(),
            top = 8.dpToPx(),
            right = 12.dpToPx(),
            bottom = 8.dpToPx()
        )
        return KotlinViewHolder(view)
    }

    fun bindLoadingItem(holder: KotlinViewHolder, data: GeneralVisionItem) {
        (holder.itemView as? TutorLottieAnimationView)?.playAnimation()
    }

    companion object {
        private const val TAG = "general_vision_tag"
    }
}
