/*
 * Encodes a term as 0, 1 or 2, both as the Gson string and as the Int in value.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Term (val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  TermFirst(1),
  @SerializedName("2")
  TermSecond(2), ;

  companion object {
    @JvmStatic
    fun findByValue(value: Int): Term? {
      return when (value) {
        0 -> Unknown
        1 -> TermFirst
        2 -> TermSecond
        else -> {
          // error value
          null
        }
      }
    }
  }
}
