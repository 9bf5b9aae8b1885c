/*
 * Card item entity for unsupported cards, with an untyped Any payload.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity

class UnsupportedCardEntity : BaseCardItemEntity<Any>()
