/*
 * Reads string values out of a card's extraExt map, with one nullable extension getter per
 * "a:"-prefixed key. The CardExtKeys object repeats some of these getters as plain functions that
 * take the card as an argument. Each getter returns null when the card is null, its map is null,
 * the key is absent, or the stored value is not a String.
 */
package com.bytedance.edu.tutor.im.common.card.context

import com.bytedance.edu.tutor.im.model.model.CardExt

/**
 * The safe cast "as? String?" yields null instead of throwing, so a score stored as a number reads
 * back as null.
 */
fun CardExt?.getSpokenEnglishType() = this?.extraExt?.get("a:spoken_english_type") as? String?
fun CardExt?.getSpokenEnglishTopicId() = this?.extraExt?.get("a:spoken_english_topic_id") as? String?
fun CardExt?.getSpokenEnglishStep() = this?.extraExt?.get("a:spoken_english_step") as? String?
fun CardExt?.getSpokenEnglishPronunciationScore() = this?.extraExt?.get("a:spoken_english_pronunciation_score") as? String?
fun CardExt?.getSpokenEnglishGrammarScore() = this?.extraExt?.get("a:spoken_english_grammar_score") as? String?
fun CardExt?.getSpokenEnglishCycleId() = this?.extraExt?.get("a:spoken_english_cycle_id") as? String?
fun CardExt?.getReplyMsgId() = this?.extraExt?.get("a:reply_msg_id") as? String?
fun CardExt?.getSpokenEnglishCycleEnd() = this?.extraExt?.get("a:spoken_english_cycle_end") as? String?
fun CardExt?.getCqcStatus() = this?.extraExt?.get("a:cqc_status") as? String?

/** The callers' form of the getters above: CardExtKeys.getSpokenEnglishType(cardExt) and so on. */
object CardExtKeys {
    // Only five of the nine getters are mirrored here; step, reply message id, cycle end and cqc
    // status are reachable only as extensions.
    fun getSpokenEnglishType(cardExt: CardExt?) = cardExt.getSpokenEnglishType()
    fun getSpokenEnglishTopicId(cardExt: CardExt?) = cardExt.getSpokenEnglishTopicId()
    fun getSpokenEnglishPronunciationScore(cardExt: CardExt?) = cardExt.getSpokenEnglishPronunciationScore()
    fun getSpokenEnglishGrammarScore(cardExt: CardExt?) = cardExt.getSpokenEnglishGrammarScore()
    fun getSpokenEnglishCycleId(cardExt: CardExt?) = cardExt.getSpokenEnglishCycleId()
}
