/*
 * Holds a JSON-mapped, Java-serializable guide payload for the wrong-question book, keyed by
 * search_id and carrying the scene, guide type, item list and an optional experiment group.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@RpcKeep
data class ActionAddWrongQuestionBookGuide(
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("scene")
    var scene: AddWrongQuestionBookGuideScene,
    @SerializedName("guide_type")
    var guideType: AddWrongQuestionBookGuideType,
    @SerializedName("guide_items")
    var guideItems: MutableList<AddWrongQuestionBookGuideItem>,
    @SerializedName("experiment_group")
    var experimentGroup: Int? = null,
): Serializable
