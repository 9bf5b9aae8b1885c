/*
 * Binds community feed posts into cards. Each bind loads the post image resized to a half-screen
 * cell, and sets the title, author, avatar, like state and optional topic tag. It also registers
 * the child views for click handling and sends an item_show tracking event. subPageVisitId is
 * mutable and is read at each bind.
 */
package com.bytedance.tutor.creation.adapter

import android.content.Context
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.DpUtils as DpUtil
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.util.CreationToolMapper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.edu.tutor.guix.avatar.AvatarWidget
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import hippo.api.turing.aigc.kotlin.FeedPostInfo
import org.json.JSONObject

class CreationFeedAdapter(var subPageVisitId: String) :
    BaseQuickAdapter<FeedPostInfo, BaseViewHolder>(R.layout.layout_creation_feed_item) {

    override fun convert(helper: BaseViewHolder, item: FeedPostInfo) {
        convertFeedItem(helper, item)
    }

    protected fun convertFeedItem(helper: BaseViewHolder, item: FeedPostInfo) {
        val imgContent = helper.getView<SimpleDrawViewWrapper>(R.id.ivPostImage)
        // Cell width is half of (screen width minus 35 dp). For example, a 1080 px screen at 3x
        // density gives (1080 - 105) / 2 = 487 px; integer division drops any remainder.
        val imgWidth: Int = ((UiUtil.getScreenWidth(imgContent.context) - DpUtil.toPx(35))/2)
        val imgHeight: Int = DpUtil.toPx(200)
        // A missing image or middleUrl becomes an empty URI string. The resize options let Fresco
        // decode near the cell size instead of full resolution.
        val requestBuilder: ImageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.postShowImage?.middleUrl ?: "")).setResizeOptions(ResizeOptions(imgWidth, imgHeight))
        // Passing the old controller lets Fresco reuse it when a recycled view is bound again.
        val controller: AbstractDraweeController<*, *> =
            Fresco.newDraweeControllerBuilder().setOldController(imgContent.controller).setImageRequest(requestBuilder.build()).build()
        imgContent.controller = controller
        // Clicks on these child ids reach the adapter's child click listener, which can tell the
        // views apart by id.
        helper.setText(R.id.tvPostTitle, stripWhitespace(item.shareTitle))
            .addOnClickListener(R.id.tvPostTitle)
            .addOnClickListener(R.id.ivPostImage)
            .addOnClickListener(R.id.ivAvatar)
            .addOnClickListener(R.id.tvAuthor)
            .addOnClickListener(R.id.llLike)

        val imageview = helper.getView<AvatarWidget>(R.id.ivAvatar)
        // Avatar and frame load only when their data exist; a null isDynamic is treated as false.
        item.authorInfo?.avatar?.let {
            imageview.loadAvatar(it.imageUrl)
        }
        item.authorInfo?.avatarFrame?.image?.let {
            imageview.loadAvatarFrame(it.imageUrl, it.isDynamic ?: false)
        }
        val likeLottie = helper.getView<TutorLottieAnimationView>(R.id.ivLike)
        likeLottie?.apply {
            setImageAssetsFolder("images")
            setAnimation("creation_feed_lottie.json")
        }
        // Frame 22 is set for liked posts and frame 0 otherwise, so the state shows without
        // playing the animation.
        if (item.isLike == true) {
            likeLottie.setFrame(22)
        } else {
            likeLottie.setFrame(0)
        }

        helper.setText(R.id.tvLikeCount, "${item.likeNum}")
        helper.setText(R.id.tvAuthor, "${item.authorName}")

        val topicContainer = helper.getView<LinearLayout>(R.id.flTag)
        // The topic tag shows only for a non-empty title; null topic info or a null title hides
        // the container.
        if(item.topicBaseInfo?.topicTitle?.isNotEmpty()==true){
            ViewUtils.show(topicContainer)
            val tvTagName = helper.getView<TextView>(R.id.tvTagName)
            tvTagName.text = item.topicBaseInfo?.topicTitle
        }else{
            ViewUtils.hide(topicContainer)
        }

        // 上报数据
        val context = imgContent.context
        // Reported on every bind, so an item scrolled back into view is reported again.
        reportItemShow(item, context)

    }

    /**
     * post_id falls back to an empty string. The other post fields are passed as they are,
     * possibly null, and subType and inspirationTokenType both go through CreationToolMapper.
     */
    private fun reportItemShow(postInfo: FeedPostInfo?, context:Context?){
        TutorTracker.track("item_show", JSONObject(mapOf(
            "page_name" to "create_homepage",
            "sub_page_name" to "have_a_look",
            "function_type" to "community",
            "post_id" to (postInfo?.postId ?: ""),
            "subpage_visit_id" to subPageVisitId,
            "pic_create_tool" to CreationToolMapper.toCreationType(postInfo?.subType),
            "style_id" to postInfo?.picStyleId,
            "profile_type" to CreationToolMapper.toCreationType(postInfo?.inspirationTokenType),
            "pic_work_likes" to postInfo?.likeNum,
            "pic_work_views" to postInfo?.browsingNum
        )), context = context)
    }

    /**
     * Returns an empty string for null or empty input. Otherwise it trims the ends and removes
     * every newline and tab; for example, " a\n b\t" becomes "a b".
     */
    private fun stripWhitespace(str: String?): String {
        if (str.isNullOrEmpty()) {
            return ""
        }
        var tempString = str.trim()
        while (tempString.contains("\n",true)) {
            tempString = tempString.replace("\n", "")
        }
        while (tempString.contains("\t",true)) {
            tempString = tempString.replace("\t", "")
        }
        return tempString
    }
}
