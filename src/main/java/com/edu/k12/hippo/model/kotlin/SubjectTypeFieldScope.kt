/*
 * Uses the same track codes as SubjectType plus Unknown at 0; Gson uses the SerializedName strings
 * and findByValue maps Ints back to constants.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SubjectTypeFieldScope (val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  None(1),
  @SerializedName("2")
  Liberal(2),
  @SerializedName("3")
  Science(3), ;

  companion object {
    @JvmStatic
    fun findByValue(value: Int): SubjectTypeFieldScope? {
      return when (value) {
        0 -> Unknown
        1 -> None
        2 -> Liberal
        3 -> Science
        else -> {
          // error value
          null
        }
      }
    }
  }
}
