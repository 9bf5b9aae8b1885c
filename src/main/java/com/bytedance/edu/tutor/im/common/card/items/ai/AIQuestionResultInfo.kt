/*
 * Holds a question selection Rect and an isHitOriginQuestion flag, both null until set.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.graphics.Rect

class AIQuestionResultInfo {

    @JvmField
    var questionSelectionRect: Rect? = null

    @JvmField
    var isHitOriginQuestion: Boolean? = null
}
