/*
 * Carries a spoken-English practice card as an IndexedCardModel of fixed type 25: text, topic
 * corpus entries, practice content, and three callbacks for loading, failure and success.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishPracticingContent
import hippo.message.ai_tutor_im.message.kotlin.TopicCorpus

/**
 * corpus is the only var, so it may be replaced after construction. onSuccess receives a String,
 * while onLoading and onFailed take no arguments.
 */
class SpokenEnglishCardMsg(cardMsg: BaseCardMsg, @JvmField val cont: String, @JvmField var corpus: List<TopicCorpus>, @JvmField val spokenEnglishPracticingContent: SpokenEnglishPracticingContent, @JvmField val onLoading: (() -> Unit), @JvmField val onFailed: (() -> Unit), @JvmField val onSuccess: ((String) -> Unit)) : IndexedCardModel(25, cardMsg)
