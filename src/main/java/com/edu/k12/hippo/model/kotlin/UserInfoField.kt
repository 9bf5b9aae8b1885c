/*
 * Names user profile fields by codes 0 to 5; Gson serializes each as its SerializedName string,
 * and findByValue converts an Int back.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class UserInfoField (val value: Int) {
  @SerializedName("0")
  Unknown(0),
  /**
   * The underscore in Screen_Name belongs to the Kotlin name only; Gson writes this constant as
   * "1".
   */
  @SerializedName("1")
  Screen_Name(1),
  @SerializedName("2")
  Avatar(2),
  @SerializedName("3")
  Region(3),
  @SerializedName("4")
  Grade(4),
  @SerializedName("5")
  AvatarFrame(5), ;

  companion object {
    @JvmStatic
    fun findByValue(value: Int): UserInfoField? {
      return when (value) {
        0 -> Unknown
        1 -> Screen_Name
        2 -> Avatar
        3 -> Region
        4 -> Grade
        5 -> AvatarFrame
        else -> {
          // error value
          null
        }
      }
    }
  }
}
