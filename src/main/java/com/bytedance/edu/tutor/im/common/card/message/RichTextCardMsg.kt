package com.bytedance.edu.tutor.im.common.card.message

import android.text.Spannable
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * Index 0 with an empty card message of unknown type; every field below starts unassigned.
 */
class RichTextCardMsg protected constructor() : IndexedCardModel(0, BaseCardMsg()) {
    /**
     * All four are lateinit, so reading or invoking any before assignment throws.
     */
    lateinit var spannable: Spannable
    lateinit var text: String
    lateinit var onClick: () -> Unit
    lateinit var onLongClick: () -> Unit
}
