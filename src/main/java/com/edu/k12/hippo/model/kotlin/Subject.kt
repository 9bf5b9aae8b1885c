/*
 * Maps school subjects between numeric codes and enum constants. Gson writes each constant as the
 * quoted number in its SerializedName and reads that string back. The value property holds the
 * same number as an Int, and findByValue turns an Int back into a constant. All three must agree,
 * so a new subject needs a matching SerializedName, value and when branch.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Subject (val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Chinese(1),
  @SerializedName("2")
  Math(2),
  @SerializedName("3")
  English(3),
  @SerializedName("4")
  Physical(4),
  @SerializedName("5")
  Chemical(5),
  @SerializedName("6")
  History(6),
  @SerializedName("7")
  Geographic(7),
  @SerializedName("8")
  Biology(8),
  @SerializedName("9")
  Political(9),
  @SerializedName("10")
  ArtsSynthesis(10),
  @SerializedName("11")
  ScienceSynthesis(11),
  @SerializedName("12")
  Science(12),
  @SerializedName("13")
  Society(13),
  @SerializedName("14")
  PoliticalThoughts(14),
  @SerializedName("15")
  MathematicalOlympiad(15),
  @SerializedName("16")
  Technology(16),
  @SerializedName("17")
  ChineseCivilization(17),
  @SerializedName("18")
  MoralLaw(18),
  /**
   * The codes skip numbers, such as 19, 23, 24, 27, 28, every number from 30 to 153, and others,
   * so findByValue yields null for them.
   */
  @SerializedName("20")
  Music(20),
  @SerializedName("21")
  Art(21),
  @SerializedName("22")
  Gym(22),
  @SerializedName("25")
  Japanese(25),
  @SerializedName("26")
  Russian(26),
  @SerializedName("29")
  Spanish(29),
  @SerializedName("154")
  SubjectComposite(154),
  @SerializedName("201")
  SelfStudy(201),
  @SerializedName("1001")
  ArtMath(1001),
  @SerializedName("1002")
  ScienceMath(1002), ;

  companion object {
    @JvmStatic
    fun findByValue(value: Int): Subject? {
      return when (value) {
        0 -> Unknown
        1 -> Chinese
        2 -> Math
        3 -> English
        4 -> Physical
        5 -> Chemical
        6 -> History
        7 -> Geographic
        8 -> Biology
        9 -> Political
        10 -> ArtsSynthesis
        11 -> ScienceSynthesis
        12 -> Science
        13 -> Society
        14 -> PoliticalThoughts
        15 -> MathematicalOlympiad
        16 -> Technology
        17 -> ChineseCivilization
        18 -> MoralLaw
        20 -> Music
        21 -> Art
        22 -> Gym
        25 -> Japanese
        26 -> Russian
        29 -> Spanish
        154 -> SubjectComposite
        201 -> SelfStudy
        1001 -> ArtMath
        1002 -> ScienceMath
        else -> {
          // error value
          null
        }
      }
    }
  }
}
