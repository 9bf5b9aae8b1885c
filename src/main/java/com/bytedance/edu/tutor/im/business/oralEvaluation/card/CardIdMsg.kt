/*
 * Content model carrying an optional topic name and topic id, both null by default.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.card

import com.bytedance.edu.tutor.im.model.model.ContentModel

class CardIdMsg(
    val topicName: String? = null,
    val topicId: Long? = null
) : ContentModel()
