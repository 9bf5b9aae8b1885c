/*
 * Tags wiki entries by codes 0 to 4; Gson reads and writes the SerializedName strings, while value
 * and findByValue carry the same numbers as Ints.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WikiType (val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Knowledge(1),
  @SerializedName("2")
  Method(2),
  @SerializedName("3")
  Experiment(3),
  @SerializedName("4")
  ItemType(4), ;

  companion object {
    @JvmStatic
    fun findByValue(value: Int): WikiType? {
      return when (value) {
        0 -> Unknown
        1 -> Knowledge
        2 -> Method
        3 -> Experiment
        4 -> ItemType
        else -> {
          // error value
          null
        }
      }
    }
  }
}
