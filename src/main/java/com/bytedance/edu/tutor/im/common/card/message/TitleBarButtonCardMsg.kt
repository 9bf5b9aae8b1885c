/*
 * Attaches a required TitleBarButtonType to a base message; the index defaults to -1 when the
 * caller omits it.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import com.bytedance.edu.tutor.im.model.model.TitleBarButtonType

class TitleBarButtonCardMsg(
    index: Int = -1,
    cardMsg: BaseCardMsg,
    val buttonType: TitleBarButtonType
) : IndexedCardModel(index, cardMsg)
