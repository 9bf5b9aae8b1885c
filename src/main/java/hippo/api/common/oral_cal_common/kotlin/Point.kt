/*
 * Describes a knowledge point as a recursive tree node: subPoints holds child Points of the same
 * shape, and each node also carries one GenItem and a lastEntered flag.
 */
package hippo.api.common.oral_cal_common.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Point(
    /*
    知识点ID
     */
    @SerializedName("point_id") var pointId: Long,

    /*
    知识点名称
     */
    @SerializedName("point_name") var pointName: String,

    /*
    子知识点
     */
    @SerializedName("sub_points") var subPoints: List<Point>,

    /*
    该知识点的题目
     */
    @SerializedName("item") var item: GenItem,

    @SerializedName("last_entered") var lastEntered: Boolean
): Serializable
