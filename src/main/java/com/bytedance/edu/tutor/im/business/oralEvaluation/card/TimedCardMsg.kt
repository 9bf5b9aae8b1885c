/*
 * Content model pairing a base card message and a string payload with a Long time value.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.card

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel

class TimedCardMsg(
    val cardMsg: BaseCardMsg,
    val cont: String,
    val time: Long
): ContentModel()
