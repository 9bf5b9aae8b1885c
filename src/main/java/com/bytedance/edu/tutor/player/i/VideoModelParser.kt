/*
 * Builds a video model from a JSON string by way of a filled VideoRef, or returns null.
 */
package com.bytedance.edu.tutor.player.i

import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.model.VideoRef
import org.json.JSONObject

object VideoModelParser {
    fun parse(raw: String): VideoModel? {
        // Any exception from parsing or from field extraction is swallowed and becomes null.
        val videoRef = runCatching {
            JSONObject(raw).let {
                VideoRef().apply {
                    extractFields(it)
                }
            }
        }.getOrNull()
        if (videoRef == null || videoRef.mStatus == 2002) {
            return null
        }
        return VideoModel().apply {
            this.videoRef = videoRef
        }
    }
}
