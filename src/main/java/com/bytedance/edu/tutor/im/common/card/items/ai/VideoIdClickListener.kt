/*
 * Opens the video player for a video item identified by its vid. It builds a VideoPlayerModel from
 * the vid, the cover image and a parameter map, then routes to it through SchemeRouter.openRoma
 * from the holder's context.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.roma.VideoPlayerModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.ies.bullet.kit.resourceloader.util.ResourceUrlValidator
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

internal class VideoIdClickListener(
    private val entity: AIMediaMixItemBinder.VideoMixEntity,
    private val holder: KotlinViewHolder,
    private val owner: AIMediaMixItemBinder
) : (android.view.View) -> Unit {
    override fun invoke(view: android.view.View) {
        val paramMap = mutableMapOf<String, String>()
        // Parameters are added only when the video model passes ResourceUrlValidator, and
        // otherwise the map stays empty. biz_params is built by the owner from the JSON form of
        // the message id, which may be null.
        if (ResourceUrlValidator.isValid(entity.videoContent.videoModel)) {
            paramMap["param_video_model"] = entity.videoContent.videoModel
            paramMap["biz_params"] =
                owner.getMessageParams(JsonConverter.toJson(entity.baseCardMsg.message?.msgId))
        }
        val vm = VideoPlayerModel(
            entity.videoContent.vid,
            entity.videoContent.coverImg,
            null,
            paramMap
        )
        SchemeRouter.openRoma(vm, holder.context, false)
    }
}
