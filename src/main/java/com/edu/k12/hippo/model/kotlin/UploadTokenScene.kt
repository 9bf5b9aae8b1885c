/*
 * Encodes an upload token scene as 0 to 3; Gson writes it as the SerializedName string, and
 * findByValue reads it back from an Int.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class UploadTokenScene (val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Sns(1),
  @SerializedName("2")
  Motivation(2),
  @SerializedName("3")
  Turing(3), ;

  companion object {
    @JvmStatic
    fun findByValue(value: Int): UploadTokenScene? {
      return when (value) {
        0 -> Unknown
        1 -> Sns
        2 -> Motivation
        3 -> Turing
        else -> {
          // error value
          null
        }
      }
    }
  }
}
