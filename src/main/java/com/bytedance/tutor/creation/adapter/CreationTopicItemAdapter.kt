/*
 * Binds plain topic entries to selectable topic chips with a participant count. The chip is
 * highlighted when its id matches the id currently selected in CreationEditDialog. Clicks on the
 * chip are reported through the adapter's child-click callback.
 */
package com.bytedance.tutor.creation.adapter

import android.widget.TextView
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.dialog.CreationEditDialog
import com.bytedance.tutor.creation.widget.CreationTopicItemView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import hippo.api.turing.aigc.kotlin.TopicBaseInfo

class CreationTopicItemAdapter : BaseQuickAdapter<TopicBaseInfo, BaseViewHolder>(R.layout.item_creation_topic) {

    override fun convert(helper: BaseViewHolder, item: TopicBaseInfo?) {
        bindTopicItem(helper, item)
    }

    protected fun bindTopicItem(helper: BaseViewHolder, info: TopicBaseInfo?) {
        val topicText: CreationTopicItemView = helper.getView(R.id.creation_topic_item)
        val numText: TextView = helper.getView(R.id.tx_topic_participate)

        topicText.setTopicTitle(info?.topicTitle ?: "")
        // The non-null check keeps a topic with a null id from matching when nothing is selected.
        topicText.setTopicIsChoose(CreationEditDialog.getSelectedTopicId() == info?.topicId && CreationEditDialog.getSelectedTopicId() != null)
        numText.text = formatParticipateNum(info?.participateNum)

        helper.addOnClickListener(R.id.creation_topic_item)
    }

    /**
     * Null, zero and negative counts all show 0. Counts above 10000 are shown in units of 10000
     * with one decimal: 12345 gives "1.2万人参与", while exactly 10000 stays "10000人参与".
     */
    private fun formatParticipateNum(num: Long?): String {
        if (num == null || num <= 0) {
            return "0人参与"
        }
        return when {
            num > 10000 -> "%.1f万人参与".format(num.toFloat() / 10000)
            else -> "${num}人参与"
        }
    }
}
