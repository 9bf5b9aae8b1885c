/*
 * Carries a scene id with its intro, tips and timbre strings, mapped to JSON keys by Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SceneIntroPage(

	@SerializedName("intro")
	var intro: String,

	@SerializedName("tips")
	var tips: String,

	@SerializedName("scene_id")
	var sceneId: Long,

	@SerializedName("timbre")
	var timbre: String
) : Serializable
