/*
 * Binds topic ranking entries to feed cards. Each bind fills the title and description, loads up
 * to five post thumbnails, registers clicks on the banner and arrow, and shows a "new" badge for
 * topics published in the last seven days. It then logs an item_show event. A host that reads the
 * banner and arrow clicks through the adapter's child-click callback receives them from this
 * binding. The same seven-day test drives both the badge and the logged topic_label.
 */
package com.bytedance.tutor.creation.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.tutor.creation.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import hippo.api.turing.aigc.kotlin.PostDetailInfo
import hippo.api.turing.aigc.kotlin.TopicRankingInfo
import org.json.JSONObject

/**
 * subPageVisitId is mutable, so events logged after a change carry the new value.
 */
class CreationTopicFeedAdapter(var subPageVisitId: String) :
    BaseQuickAdapter<TopicRankingInfo, BaseViewHolder>(R.layout.item_creation_topic_feed) {

    override fun convert(holder: BaseViewHolder, info: TopicRankingInfo?) {
        bindTopicCard(holder, info)
    }

    /**
     * Runs on every convert, so rebinding a recycled row, for example while scrolling back, logs
     * item_show again.
     */
    protected fun bindTopicCard(holder: BaseViewHolder, info: TopicRankingInfo?) {
        val titleTextView: TextView = holder.getView(R.id.tx_topic_title)
        val participateTextView: TextView = holder.getView(R.id.tx_topic_description)
        val newTextView: ImageView = holder.getView(R.id.topic_new)
        titleTextView.text = info?.topicBaseInfo?.topicTitle
        participateTextView.text = info?.topicBaseInfo?.topicDescription
        val image1: SimpleDrawViewWrapper = holder.getView(R.id.topic_image_1)
        val image2: SimpleDrawViewWrapper = holder.getView(R.id.topic_image_2)
        val image3: SimpleDrawViewWrapper = holder.getView(R.id.topic_image_3)
        val image4: SimpleDrawViewWrapper = holder.getView(R.id.topic_image_4)
        val image5: SimpleDrawViewWrapper = holder.getView(R.id.topic_image_5)
        // Slot n shows post n's first image. With three posts, slots four and five get null here
        // and later load "".
        val imageUrl1 = getPostImageUrl(0, info?.postInfoList)
        val imageUrl2 = getPostImageUrl(1, info?.postInfoList)
        val imageUrl3 = getPostImageUrl(2, info?.postInfoList)
        val imageUrl4 = getPostImageUrl(3, info?.postInfoList)
        val imageUrl5 = getPostImageUrl(4, info?.postInfoList)
        // A null URL (no post at that index) is passed on as an empty string, like a post with
        // no image.
        image1.setImageURL(imageUrl1 ?: "")
        image2.setImageURL(imageUrl2 ?: "")
        image3.setImageURL(imageUrl3 ?: "")
        image4.setImageURL(imageUrl4 ?: "")
        image5.setImageURL(imageUrl5 ?: "")
        holder.addOnClickListener(R.id.topic_banner)
            .addOnClickListener(R.id.topic_arrow)
        val time = info?.topicBaseInfo?.publishTime
        if (isRecent(time)) {
            newTextView.show()
        } else {
            newTextView.hide()
        }
        // Logging uses the title view's context, because the adapter keeps none of its own.
        logTopicShow(info, titleTextView.context)
    }

    /**
     * A topic with no id logs an empty topic_id, and a non-recent one logs an empty topic_label.
     */
    private fun logTopicShow(info: TopicRankingInfo?, context: Context) {
        val topicItem = mapOf(
            "page_name" to "create_homepage",
            "sub_page_name" to "topic_activity",
            "function_type" to "community",
            "topic_id" to (info?.topicBaseInfo?.topicId?.toString() ?: ""),
            "topic_label" to getTopicLabel(info),
            "subpage_visit_id" to subPageVisitId
        )
        TutorTracker.trackEvent("item_show", JSONObject(topicItem), context = context)
    }

    // Returns null when there is no post at the index, "" when the post has no image.
    private fun getPostImageUrl(index: Int, list: List<PostDetailInfo>?): String? {
        if (list == null || list.isEmpty()) return null
        // A list shorter than index+1, or a null element at index, yields null. A present post
        // with no images or no middleUrl yields "".
        return if (list.getOrNull(index) != null) list.getOrNull(index)?.postImageList?.getOrNull(0)?.middleUrl ?: "" else null
    }

    // Publish time is in seconds; "recent" means within the last 7 days.
    private fun isRecent(time: Long?): Boolean {
        if (time == null) return false
        val now = System.currentTimeMillis() / 1000
        val duration = 7 * 24 * 60 * 60
        // The range is closed at both ends. A time later than now, such as a future publish time,
        // is not recent. With now=1,000,000 the range is 395,200..1,000,000.
        return (now - duration..now).contains(time)
    }

    /**
     * Uses the same test as the badge, so a card showing "new" logs "new".
     */
    private fun getTopicLabel(info: TopicRankingInfo?): String {
        val time = info?.topicBaseInfo?.publishTime
        return if (isRecent(time)) "new" else ""
    }
}
