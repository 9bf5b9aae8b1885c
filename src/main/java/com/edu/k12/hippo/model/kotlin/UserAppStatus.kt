/*
 * Encodes a user's app status as 0, 1 or 2 for Gson and for findByValue lookups.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class UserAppStatus (val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Normal(1),
  @SerializedName("2")
  Gray(2), ;

  companion object {
    @JvmStatic
    fun findByValue(value: Int): UserAppStatus? {
      return when (value) {
        0 -> Unknown
        1 -> Normal
        2 -> Gray
        else -> {
          // error value
          null
        }
      }
    }
  }
}
