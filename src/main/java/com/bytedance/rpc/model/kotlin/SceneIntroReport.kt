/*
 * Carries only a scene id, serialized by Gson under scene_id.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SceneIntroReport(

	@SerializedName("scene_id")
	var sceneId: Long

) : Serializable
