package com.bytedance.edu.tutor.im.common.card.items.ai

object CardTagRegistry {
    private val tagSet = mutableSetOf<String>()

    var currentTag: String? = null

    /**
     * This is the live set, not a copy, so it shows later changes.
     */
    val tags: Set<String>
        get() = tagSet

    /**
     * The tag set as the spoken-English card writes it: uuids of the messages whose translation is
     * open.
     */
    val translationShownUuids: MutableSet<String>
        get() = tagSet

    /**
     * currentTag is left unchanged.
     */
    fun clearTags() {
        tagSet.clear()
    }
}
