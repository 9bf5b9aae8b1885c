package com.bytedance.edu.tutor.im.common

import com.bytedance.edu.tutor.util.MapBuilder

// Adds the conversation id to the scene parameters.
internal class SceneCidSetter(private val cid: String) : (MapBuilder<String, Any>) -> Unit {

    override fun invoke(builder: MapBuilder<String, Any>) {
        builder.put("cid", cid)
    }

}
