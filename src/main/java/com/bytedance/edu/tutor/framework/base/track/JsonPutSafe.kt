package com.bytedance.edu.tutor.framework.base.track

import org.json.JSONObject

/** The name the camera metrics import for [putValue]. */
fun JSONObject.putSafe(key: String, value: Any?) = putValue(key, value)
