/*
 * Bundles a base card message with a string payload as one content model.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.card

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel

class CardContentMsg(
    val cardMsg: BaseCardMsg,
    val cont: String
): ContentModel()
