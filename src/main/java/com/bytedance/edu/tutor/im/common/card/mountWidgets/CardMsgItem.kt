/*
 * Wraps a card message so mount list binders can read it.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg

class CardMsgItem(val baseCardMsg: BaseCardMsg) : BaseMountItemEntity()
