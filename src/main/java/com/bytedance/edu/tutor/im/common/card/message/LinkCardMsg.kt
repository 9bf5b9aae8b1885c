package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * Index 0 with a null cardMsg; the constructor is protected.
 */
class LinkCardMsg protected constructor() : IndexedCardModel(0, null) {
    /**
     * Reading link before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var link: String
}
