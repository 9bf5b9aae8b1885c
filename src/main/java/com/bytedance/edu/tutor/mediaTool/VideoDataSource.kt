package com.bytedance.edu.tutor.mediaTool

import com.ss.ttvideoengine.DataSource

/**
 * The engine source for a video known by its id: the engine fetches the play info of this id.
 */
class VideoDataSource(private val vid: String) : DataSource {
    override fun fetchVideoId(params: MutableMap<String, String>?, apiVersion: Int): String = vid
}
