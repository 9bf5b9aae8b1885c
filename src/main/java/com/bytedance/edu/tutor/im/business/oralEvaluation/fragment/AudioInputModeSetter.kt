/*
 * A single shared function object that sets the JSONObject key input_mode to audio, replacing any
 * earlier value for that key.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import org.json.JSONObject

internal class AudioInputModeSetter private constructor() : (JSONObject) -> Unit {
    fun putAudioInputMode(json: JSONObject) {
        json.put("input_mode", "audio")
    }

    override fun invoke(p1: JSONObject) = putAudioInputMode(p1)

    companion object {
        val instance = AudioInputModeSetter()
    }
}
