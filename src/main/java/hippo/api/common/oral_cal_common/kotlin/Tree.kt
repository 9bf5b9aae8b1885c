/*
 * Wraps a single Point, whose nested subPoints hold the rest of the hierarchy.
 */
package hippo.api.common.oral_cal_common.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Tree(
    /*
    知识点
     */
    @SerializedName("point") var point: Point
): Serializable
