/*
 * Opens the video player for a video item addressed by URL. The model gets no vid, only the cover
 * image and a parameter map, and is routed through SchemeRouter.openRoma.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.roma.VideoPlayerModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.ies.bullet.kit.resourceloader.util.ResourceUrlValidator
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

internal class VideoUrlClickListener(
    private val entity: AIMediaMixItemBinder.VideoMixEntity,
    private val holder: KotlinViewHolder,
    private val owner: AIMediaMixItemBinder
) : (android.view.View) -> Unit {
    override fun invoke(view: android.view.View) {
        val paramMap = mutableMapOf<String, String>()
        // The remote URL and biz_params are added only when the URL passes ResourceUrlValidator,
        // so an invalid URL leaves the map empty.
        if (ResourceUrlValidator.isValid(entity.videoContent.videoUrl)) {
            paramMap["param_remote_url"] = entity.videoContent.videoUrl ?: ""
            paramMap["biz_params"] =
                owner.getMessageParams(JsonConverter.toJson(entity.baseCardMsg.message?.msgId))
        }
        val vm = VideoPlayerModel(
            null,
            entity.videoContent.coverImg,
            null,
            paramMap
        )
        SchemeRouter.openRoma(vm, holder.context, false)
    }
}
