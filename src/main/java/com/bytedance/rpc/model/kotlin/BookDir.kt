/*
 * Gson-mapped book directory built from a unit type, a list of unit nodes and two Long values,
 * using snake_case JSON keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BookDir (
  @SerializedName("unit_type")
  var unitType : BookUnitType,
  @SerializedName("unit_node")
  var unitNode : List<UnitNode>,
  @SerializedName("grade_val")
  var gradeVal : Long,
  @SerializedName("version_val")
  var versionVal : Long
) : Serializable
