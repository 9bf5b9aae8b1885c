/*
 * Message holding optional text and a card, both mutable and null until assigned.
 */
package com.bytedance.edu.tutor.im.common.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg

class CardMessage2: ImMessage() {
    var text: String? = null
    var card: BaseCardMsg? = null
}
