package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * Index 0 with an empty cardMsg; the constructor is protected.
 */
class LinkCardMsg protected constructor() : IndexedCardModel(0, BaseCardMsg()) {
    /**
     * Reading link before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var link: String
}
