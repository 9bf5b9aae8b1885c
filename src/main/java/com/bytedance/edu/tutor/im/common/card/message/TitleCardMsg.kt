package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * Index 0 with an empty cardMsg; the constructor is protected, unlike the public card constructors.
 */
class TitleCardMsg protected constructor() : IndexedCardModel(0, BaseCardMsg()) {
    /**
     * Reading title before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var title: String
}
