/*
 * Classifies user accounts by codes 0 to 5, with the SerializedName string used by Gson and the
 * Int value used by findByValue.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class UserType (val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  CommonUser(1),
  @SerializedName("2")
  AqOfficer(2),
  @SerializedName("3")
  Community_PM(3),
  @SerializedName("4")
  Community_OM(4),
  @SerializedName("5")
  Community_Teacher(5), ;

  companion object {
    @JvmStatic
    fun findByValue(value: Int): UserType? {
      return when (value) {
        0 -> Unknown
        1 -> CommonUser
        2 -> AqOfficer
        3 -> Community_PM
        4 -> Community_OM
        5 -> Community_Teacher
        else -> {
          // error value
          null
        }
      }
    }
  }
}
