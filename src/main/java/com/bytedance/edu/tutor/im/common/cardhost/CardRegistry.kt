/*
 * Holds the fixed set of card controllers for the chat and hands out fresh instances of them.
 * loadCards uses the shared cards list only as scratch space. Under a lock on the registry object
 * it clears that list, lets registerDefaults fill it, copies the result into a new list and clears
 * it again. So cards is empty once loadCards has finished, and each call yields new controller
 * objects.
 */
package com.bytedance.edu.tutor.im.common.cardhost

import com.bytedance.edu.tutor.adapter.phototrans.card.PhotoTransAdapter
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.im.common.card.handler.AIEmptyCardHandler
import com.bytedance.edu.tutor.im.common.card.handler.AIFeedbackCardHandler
import com.bytedance.edu.tutor.im.common.card.handler.AIImageGenerateCardHandler
import com.bytedance.edu.tutor.im.common.card.handler.AIIntentCardHandler
import com.bytedance.edu.tutor.im.common.card.handler.AIMediaMixCardHandler
import com.bytedance.edu.tutor.im.common.card.handler.AIPracticeCardEventHandler
import com.bytedance.edu.tutor.im.common.card.handler.AITopicDistributionCardEventHandler
import com.bytedance.edu.tutor.im.common.card.handler.AIWarmUpCardEventHandler
import com.bytedance.edu.tutor.im.common.card.handler.AudioSendHandler
import com.bytedance.edu.tutor.im.common.card.handler.CardEventHandler
import com.bytedance.edu.tutor.im.common.card.handler.ColdStartCardEventHandler
import com.bytedance.edu.tutor.im.common.card.handler.CommonCardEventHandler
import com.bytedance.edu.tutor.im.common.card.handler.ComplexSelectCardHandler
import com.bytedance.edu.tutor.im.common.card.handler.EnglishTranslationCardHandler
import com.bytedance.edu.tutor.im.common.card.handler.ForcedOptionCardHandler
import com.bytedance.edu.tutor.im.common.card.handler.PassthroughCardHandler
import com.bytedance.edu.tutor.im.common.card.handler.SpokenEnglishCardHandler
import com.bytedance.edu.tutor.im.common.card.handler.UserLoadingCardHandler

object CardRegistry {
    /**
     * Empty between loadCards calls; only registerDefaults adds to it.
     */
    private val cards: MutableList<BaseCardController> = arrayListOf()
    @JvmStatic
    fun getCards() = cards

    fun loadCards(): List<BaseCardController> {
        val list = arrayListOf<BaseCardController>()
        // Registration runs in place, so the list is filled when it is returned.
        AsyncRunner.execute({
            synchronized(this) {
                cards.clear()
                registerDefaults()
                list.addAll(cards)
                // Clearing again leaves the registry holding no references to the controllers that
                // were just handed out.
                cards.clear()
            }
        })
        return list
    }

    @JvmStatic
    fun registerDefaults() {
        cards.add(CardEventHandler())
        cards.add(PhotoTransAdapter())
        cards.add(AIImageGenerateCardHandler())
        cards.add(AIFeedbackCardHandler())
        cards.add(EnglishTranslationCardHandler())
        cards.add(UserLoadingCardHandler())
        cards.add(CommonCardEventHandler())
        cards.add(AIWarmUpCardEventHandler())
        cards.add(PassthroughCardHandler())
        cards.add(AIIntentCardHandler())
        cards.add(AIPracticeCardEventHandler())
        cards.add(AudioSendHandler())
        cards.add(AITopicDistributionCardEventHandler())
        cards.add(ComplexSelectCardHandler())
        cards.add(ColdStartCardEventHandler())
        cards.add(AIEmptyCardHandler())
        cards.add(SpokenEnglishCardHandler())
        cards.add(ForcedOptionCardHandler())
        cards.add(AIMediaMixCardHandler())
    }
}
