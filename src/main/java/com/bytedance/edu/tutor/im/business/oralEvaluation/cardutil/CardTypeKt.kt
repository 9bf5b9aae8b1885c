package com.bytedance.edu.tutor.im.business.oralEvaluation.cardutil

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg

/**
 * Whether this card's type is one of the oral evaluation card types.
 */
fun BaseCardMsg.isOralCardType(): Boolean {
    // Any card type not listed here, including unknown values, returns false.
    return when (this.type) {
        1,
        3,
        20,
        1000001,
        1000005,
        2000001,
        23,
        24,
        25,
        26 -> true
        else -> false
    }
}
