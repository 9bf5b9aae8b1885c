package com.bytedance.edu.tutor.player.util

import com.ss.ttvideoengine.model.VideoInfo
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.model.VideoRef

/** Width of the video's first stream; null when the play info lists no stream. */
fun VideoModel.getVideoWidth(): Int? = videoInfoList?.firstOrNull()?.getValueInt(VideoInfo.VALUE_WIDTH)

/** Height of the video's first stream; null when the play info lists no stream. */
fun VideoModel.getVideoHeight(): Int? = videoInfoList?.firstOrNull()?.getValueInt(VideoInfo.VALUE_HEIGHT)

/** Duration of the video in whole seconds, from its play info. */
fun VideoModel.getVideoDuration(): Int = getVideoRefInt(VideoRef.VALUE_DURATION)
