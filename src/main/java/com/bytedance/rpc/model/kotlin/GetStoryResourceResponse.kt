/*
 * Bundles the media a story needs (images, audio, a loading image with tips, and page data) plus
 * the call status, mapped from snake_case JSON keys by Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.Audio
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field except statusInfo is nullable and defaults to null, so callers must handle any
 * resource being absent; statusInfo must be passed to the constructor.
 */
data class GetStoryResourceResponse(@SerializedName("image_resource")
                                    var imageResource: List<Image>? = null,
                                    @SerializedName("audio_resource")
                                    var audioResource: List<Audio>? = null,
                                    @SerializedName("loading_image")
                                    var loadingImage: Image? = null,
                                    @SerializedName("loading_tips")
                                    var loadingTips: String? = null,
                                    @SerializedName("page_resp")
                                    var pageResp: StoryPage? = null,
                                    @SerializedName("status_info")
                                    var statusInfo:StatusInfo) : Serializable
