/*
 * Holds the list of chat card binders, each tagged with a numeric cardType. registerCards appends
 * a new instance of each of 37 binder classes to one shared private list. fetchCards runs that
 * registration under a lock on the object, copies the entries into a fresh list for the caller and
 * then empties the shared list again. cardList returns the shared list itself, not a copy, so it
 * shows whatever the last call left there.
 */
package com.bytedance.edu.tutor.im.common.card.registry

import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.adapter.phototrans.card.PhotoTransCardItem
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.items.placeholder.ImagePlaceholderItem
import com.bytedance.edu.tutor.im.common.card.items.placeholder.LoadingMessageItem
import com.bytedance.edu.tutor.im.common.card.items.placeholder.SkeletonLoadingItem
import com.bytedance.edu.tutor.im.common.card.items.ai.AIMediaMixItemBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.AISelectItemBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.AiWarmUpMessageItemBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.BlankCardBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.TopicDistributionSelectItemBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaStemItemBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.ComplexSelectCardItem
import com.bytedance.edu.tutor.im.common.card.items.ai.EmptyAvatarItem
import com.bytedance.edu.tutor.im.common.card.items.ai.FeedbackCardItem
import com.bytedance.edu.tutor.im.common.card.items.ai.GameCoverItemBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.HyperlinkItemBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.ImageCardRenderer
import com.bytedance.edu.tutor.im.common.card.items.ai.ImageCreateCard
import com.bytedance.edu.tutor.im.common.card.items.ai.JumpCardBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.JumpCardItem
import com.bytedance.edu.tutor.im.common.card.items.ai.LoadingCardItem
import com.bytedance.edu.tutor.im.common.card.items.ai.RichTextCardItemBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.SpokenEnglishColdStartBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.SpokenEnglishPracticeBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.StemCardItem
import com.bytedance.edu.tutor.im.common.card.items.ai.StoryCardItem
import com.bytedance.edu.tutor.im.common.card.items.ai.TextAndVoiceCardBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.UnsupportedCardBinder
import com.bytedance.edu.tutor.im.common.card.items.ai.VideoCardItem
import com.bytedance.edu.tutor.im.common.card.items.local.LocalContainerItemBinder
import com.bytedance.edu.tutor.im.common.card.items.system.SystemMsgCardItem
import com.bytedance.edu.tutor.im.common.card.items.user.ImageCardItem
import com.bytedance.edu.tutor.im.common.card.items.user.ImageCardItemBinder
import com.bytedance.edu.tutor.im.common.card.items.user.RichTextCardItem
import com.bytedance.edu.tutor.im.common.card.items.user.UserComplexTextSpeechItemBinder
import com.bytedance.edu.tutor.im.common.card.items.user.LoadingCardItem as UserLoadingCardItem
import com.bytedance.edu.tutor.im.common.card.items.user.VoiceCardItemBinder

object CardRegistry {
    /**
     * Shared state; fetchCards clears it both before and after registering, so it holds entries
     * only while registration runs or after a direct registerCards call.
     */
    private val cards = mutableListOf<BaseCardItemBinder<*>>()

    /**
     * JvmStatic gives Java callers a static getter; after a fetchCards call the list it returns is
     * empty.
     */
    @JvmStatic
    val cardList: List<BaseCardItemBinder<*>>
        get() = cards

    /**
     * Each call builds new binder instances, so two fetches never share binder objects and the
     * caller owns the returned list.
     */
    fun fetchCards(): List<BaseCardItemBinder<*>> {
        val result = mutableListOf<BaseCardItemBinder<*>>()
        // Registration runs in place, so the list is filled when it is returned.
        AsyncRunner.execute({
            // The lock keeps concurrent fetches from clearing or adding to the shared list while
            // another fetch is filling and copying it.
            synchronized(this@CardRegistry) {
                // Clearing first drops entries left by a direct registerCards call, so result
                // holds exactly one binder per registration.
                cards.clear()
                registerCards()
                result.addAll(cards)
                // Clearing afterwards keeps the registry from holding the instances handed to the
                // caller.
                cards.clear()
            }
        })
        return result
    }

    /**
     * Not synchronized and never clears, so each direct call appends all 37 binders again; two
     * calls leave 74 entries. Every binder gets its cardType through apply before it is added, all
     * 37 cardType values differ, and the list keeps registration order rather than being sorted by
     * type.
     */
    @JvmStatic
    fun registerCards() {
        cards.add(StemCardItem().apply {
            cardType = 16
        })
        // ImageCardRenderer, ImageCardItem and ImageCardItemBinder are three separate binders,
        // registered with cardType 4, 1000003 and 1000006.
        cards.add(ImageCardRenderer().apply {
            cardType = 4
        })
        cards.add(VoiceCardItemBinder().apply {
            cardType = 1000002
        })
        cards.add(LoadingMessageItem().apply {
            cardType = 9000001
        })
        cards.add(ImageCardItem().apply {
            cardType = 1000003
        })
        cards.add(AIMediaMixItemBinder().apply {
            cardType = 7
        })
        cards.add(ImagePlaceholderItem().apply {
            cardType = 9000006
        })
        cards.add(ImageCardItemBinder().apply {
            cardType = 1000006
        })
        cards.add(SkeletonLoadingItem().apply {
            cardType = 9000003
        })
        cards.add(ChatQaStemItemBinder().apply {
            cardType = 17
        })
        cards.add(HyperlinkItemBinder().apply {
            cardType = 22
        })
        // This is the ai package LoadingCardItem; the user package class of the same name is
        // registered further down through its import alias.
        cards.add(LoadingCardItem().apply {
            cardType = 3
        })
        cards.add(RichTextCardItemBinder().apply {
            cardType = 1
        })
        cards.add(SystemMsgCardItem().apply {
            cardType = 2000001
        })
        cards.add(EmptyAvatarItem().apply {
            cardType = 19
        })
        cards.add(GameCoverItemBinder().apply {
            cardType = 6
        })
        cards.add(ImageCreateCard().apply {
            cardType = 21
        })
        // The user package RichTextCardItem is separate from RichTextCardItemBinder above, which
        // has cardType 1.
        cards.add(RichTextCardItem().apply {
            cardType = 1000001
        })
        cards.add(FeedbackCardItem().apply {
            cardType = 13
        })
        cards.add(AISelectItemBinder().apply {
            cardType = 8
        })
        cards.add(LocalContainerItemBinder().apply {
            cardType = 3000001
        })
        cards.add(SpokenEnglishColdStartBinder().apply {
            cardType = 26
        })
        cards.add(VideoCardItem().apply {
            cardType = 5
        })
        cards.add(BlankCardBinder().apply {
            cardType = 20
        })
        cards.add(SpokenEnglishPracticeBinder().apply {
            cardType = 25
        })
        cards.add(ComplexSelectCardItem().apply {
            cardType = 11
        })
        // UserLoadingCardItem is the import alias for the user package LoadingCardItem, kept apart
        // from the ai one that has cardType 3.
        cards.add(UserLoadingCardItem().apply {
            cardType = 1000004
        })
        cards.add(TopicDistributionSelectItemBinder().apply {
            cardType = 23
        })
        cards.add(JumpCardBinder().apply {
            cardType = 9
        })
        cards.add(CombinedQaCardBinder().apply {
            cardType = 18
        })
        cards.add(StoryCardItem().apply {
            cardType = 15
        })
        cards.add(TextAndVoiceCardBinder().apply {
            cardType = 2
        })
        // The only negative cardType in the list.
        cards.add(UnsupportedCardBinder().apply {
            cardType = -1
        })
        // The only binder here imported from outside the im card packages.
        cards.add(PhotoTransCardItem().apply {
            cardType = 27
        })
        cards.add(AiWarmUpMessageItemBinder().apply {
            cardType = 24
        })
        cards.add(UserComplexTextSpeechItemBinder().apply {
            cardType = 1000005
        })
        // JumpCardItem and JumpCardBinder are both registered, with cardType 14 and 9.
        cards.add(JumpCardItem().apply {
            cardType = 14
        })
    }
}
