/*
 * Maps university categories to numeric codes, which Gson writes as the SerializedName strings and
 * findByValue reads back from an Int.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class UniversityType (val value: Int) {
  @SerializedName("0")
  Unknown(0),
  /**
   * The codes jump from 0 to 5, so 1 to 4 have no constant and findByValue returns null for them.
   */
  @SerializedName("5")
  Comprehensive(5),
  @SerializedName("6")
  ScienceAndEngineering(6),
  @SerializedName("7")
  Finance(7),
  @SerializedName("8")
  Art(8),
  @SerializedName("9")
  AgricultureAndForestry(9),
  @SerializedName("10")
  Medicine(10),
  @SerializedName("11")
  Normal(11),
  @SerializedName("12")
  PhysicalEducation(12),
  @SerializedName("13")
  Language(13),
  @SerializedName("14")
  Military(14),
  @SerializedName("15")
  PoliticsAndJurisprudence(15),
  @SerializedName("16")
  National(16), ;

  companion object {
    @JvmStatic
    fun findByValue(value: Int): UniversityType? {
      return when (value) {
        0 -> Unknown
        5 -> Comprehensive
        6 -> ScienceAndEngineering
        7 -> Finance
        8 -> Art
        9 -> AgricultureAndForestry
        10 -> Medicine
        11 -> Normal
        12 -> PhysicalEducation
        13 -> Language
        14 -> Military
        15 -> PoliticsAndJurisprudence
        16 -> National
        else -> {
          // error value
          null
        }
      }
    }
  }
}
