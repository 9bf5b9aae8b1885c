/*
 * Gson-mapped box outlined by a list of OCR points, with an optional index that defaults to null.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BoxInfo (
  @SerializedName("Points")
  var points : List<Point>,
  @SerializedName("BoxIndex")
  var boxIndex : Int? = null
) : Serializable
