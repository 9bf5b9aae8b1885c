/*
 * Chooses at most one dynamic card icon to play per process, from a list of function cards, and
 * records in shared preferences which card types have already been played. Both update methods
 * share one flag, so whichever runs first fixes the result and every later call returns at once. A
 * card is a candidate only if its icon link validates and its type has no "played" key yet. The
 * preferred type wins over the other candidates; otherwise one is picked at random.
 * getAnimationUri then reports that choice, or null.
 */
package com.jalmeria.study

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.application
import com.bytedance.ies.bullet.kit.resourceloader.util.ResourceUrlValidator
import com.jalmeria.study.guide.card.FunctionCardItem
import com.jalmeria.study.guide.card.FunctionCardV2Item

object StudyDynamicControl {
    /**
     * If no candidate has this type, the choice among candidates falls back to random.
     */
    private var targetCardType = 34 // 默认优先播放的卡片类型

    /**
     * Set once and never cleared here, so a selection happens at most once for the life of this
     * object.
     */
    @Volatile
    private var animationUpdated = false

    private var animationUri: String? = null

    fun getAnimationUri() = animationUri

    fun updateAnimationToPlay(cardList: List<FunctionCardItem>) {
        if (animationUpdated) {
            return
        }
        Logger2.info("StudyDynamicControl", "updateAnimationToPlay")
        // The flag is set before filtering, so even a call that finds no candidate blocks later
        // calls.
        animationUpdated = true

        val animationList = cardList.asSequence().filter { item ->
            val card = item.card
            // A null cardType counts as played in hasPlayedAnimation, so such cards are never
            // candidates.
            ResourceUrlValidator.isValid(card.iconDynamicUrl) && !hasPlayedAnimation(card.cardType)
        }.toList()


        // An empty candidate list clears any earlier choice rather than keeping it.
        if (animationList.isEmpty()) {
            animationUri = null
            return
        }

        animationList.forEach {
            Logger2.info("StudyDynamicControl", "updateAnimationToPlay:${it.card.cardTypeStr}")
        }

        // 目标卡片优先播放
        val animation =
            animationList.asSequence().find { it.card.cardType == targetCardType } ?: animationList.random()
        animationUri = animation.card.iconDynamicUri
        Logger2.info("StudyDynamicControl", "updateAnimationToPlay 本次播放的动图是:${animation.card.cardTypeStr}")
    }

    fun updateAnimationToPlayV2(cardList: List<FunctionCardV2Item>) {
        if (animationUpdated) {
            return
        }
        Logger2.info("StudyDynamicControl", "updateAnimationToPlayV2")
        animationUpdated = true

        // Same rules as updateAnimationToPlay, but a card qualifies if either the url or the uri
        // of its dynamicIcon validates.
        val animationList = cardList.asSequence().filter { item ->
            val card = item.card
            val dynamicIcon = card.dynamicIcon
            (ResourceUrlValidator.isValid(dynamicIcon?.url) || ResourceUrlValidator.isValid(dynamicIcon?.uri)) &&
                    !hasPlayedAnimation(card.cardType)
        }.toList()

        if (animationList.isEmpty()) {
            animationUri = null
            return
        }

        // 目标卡片优先播放
        val animation =
            animationList.asSequence().find { it.card.cardType == targetCardType } ?: animationList.random()
        animationUri = animation.card.dynamicIcon?.uri
        Logger2.info("StudyDynamicControl", "updateAnimationToPlayV2 本次播放的动图是:${animation.card.cardTypeStr}")
    }

    private val prefs: SharedPreferences by lazy {
        val context = application()
        SharedPreferencesCache.getPreferences(context, "sp_study_function_tool", false)
    }

    fun hasPlayedAnimation(cardType: Int?): Boolean {
        // A missing type answers true, which keeps that card out of the candidate lists above.
        val cardName = cardType ?: return true
        val key = buildPrefKey(cardName)
        return prefs.getBoolean(key, false) ?: false
    }

    fun markAnimationPlayed(cardType: Int?) {
        // A missing type is ignored, so nothing is written.
        val cardName = cardType ?: return
        val key = buildPrefKey(cardName)
        prefs.edit().putBoolean(key, true).apply()
    }

    private fun buildPrefKey(cardType: Int): String {
        // For type 34 the key is "sp_treasure_box_card_animation_34".
        return "sp_treasure_box_card_animation_$cardType"
    }
}
