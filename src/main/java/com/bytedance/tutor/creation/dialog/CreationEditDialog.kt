package com.bytedance.tutor.creation.dialog

/**
 * The topic chosen while a creation is edited; the topic list marks the row with this id as
 * chosen. The topic sheet sets it when it opens with a selection.
 */
object CreationEditDialog {
    private var selectedTopicId: Long? = null

    @JvmStatic
    fun getSelectedTopicId(): Long? = selectedTopicId

    @JvmStatic
    fun setSelectedTopicId(topicId: Long?) {
        selectedTopicId = topicId
    }
}
