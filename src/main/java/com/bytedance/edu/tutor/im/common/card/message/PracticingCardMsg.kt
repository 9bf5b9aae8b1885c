/*
 * A content model whose three lateinit fields start unassigned; each must be set before it is
 * read, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishPracticingContent

class PracticingCardMsg : ContentModel() {
    lateinit var cardMsg: BaseCardMsg
    lateinit var practicingContent: SpokenEnglishPracticingContent
    lateinit var text: String
}
