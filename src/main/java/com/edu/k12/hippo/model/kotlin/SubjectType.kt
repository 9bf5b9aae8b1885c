/*
 * Maps a subject track code to an enum constant; unlike SubjectTypeFieldScope, it has no constant
 * for 0, so the codes start at 1.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SubjectType (val value: Int) {
  @SerializedName("1")
  None(1),
  @SerializedName("2")
  Liberal(2),
  @SerializedName("3")
  Science(3), ;

  companion object {
    @JvmStatic
    fun findByValue(value: Int): SubjectType? {
      return when (value) {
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
