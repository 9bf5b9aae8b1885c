/*
 * Pairs a text with the Long ID of its next scene, mapped to JSON by Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Branch (
  @SerializedName("text")
  var text : String,
  @SerializedName("next_scene_id")
  var nextSceneId : Long
) : Serializable
