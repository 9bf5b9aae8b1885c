/*
 * Attaches an Emotion value to a base card message; the index defaults to -1 unless one is given.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import hippo.message.ai_tutor_im.message.kotlin.Emotion

class EmotionCardMsg(index: Int = -1, cardMsg: BaseCardMsg, val emotion: Emotion) : IndexedCardModel(index, cardMsg)
