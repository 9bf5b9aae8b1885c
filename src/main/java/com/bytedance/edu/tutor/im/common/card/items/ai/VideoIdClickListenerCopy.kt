/*
 * Launches playback for a video item by vid. It packs the vid, the cover image and a parameter map
 * into a VideoPlayerModel and hands it to SchemeRouter.openRoma with the holder's context.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.roma.VideoPlayerModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.ies.bullet.kit.resourceloader.util.ResourceUrlValidator
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

internal class VideoIdClickListenerCopy(
    private val entity: AIMediaMixItemBinder.VideoMixEntity,
    private val holder: KotlinViewHolder,
    private val owner: AIMediaMixItemBinder
) : (android.view.View) -> Unit {
    override fun invoke(view: android.view.View) {
        val paramMap = mutableMapOf<String, String>()
        // The video model and biz_params enter the map only if the model passes
        // ResourceUrlValidator. biz_params comes from the owner, given the message id serialized
        // to JSON, which may be null.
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
