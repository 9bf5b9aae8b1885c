package com.bytedance.edu.tutor.im.common.card.items.ai

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.AnimatorSetGroup
import com.bytedance.edu.tutor.animation.PropertyAnimation
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

class AIMediaMixItemBinder {
    public class AnimSetConfigurer(private val holder: KotlinViewHolder, private val mediaMixCardItem: MediaMixCardItem,
        private val binder: AIMediaMixItemBinder) : Function1<AnimatorSetGroup, Unit> {
        override fun invoke(animSet: AnimatorSetGroup) {
            val propertyAnimation = animSet.addAnimation(
                InitialStep(holder)
            );

            // Fade the rich text widget in together with the initial step
            val propertyAnimation1 = PropertyAnimation();
            // alphaView is null when containerView is null, so the fade then has no target.
            val alphaView = holder.containerView?.findViewById<CardRichTextWidget>(R.id.amd);
            propertyAnimation1.setTarget(alphaView);
            val alphaFloats = floatArrayOf(0f, 1f);
            propertyAnimation1.setAlpha(alphaFloats);
            // Both animations run as one pair, so the fade shares the group's 150 ms duration and
            // 200 ms delay.
            animSet.playWith(
                propertyAnimation,
                propertyAnimation1
            );

            animSet.onStart = StartHandler(mediaMixCardItem, holder);
            animSet.onCancel = CancelHandler(mediaMixCardItem, binder, holder);
            animSet.onEnd = EndHandler(mediaMixCardItem, binder, holder);
            animSet.duration = 150L;
            // The card appears 200 ms after start and is fully shown at 350 ms.
            animSet.startDelay = 200L;
            animSet.repeatCount = 0;
        }
    }
}
