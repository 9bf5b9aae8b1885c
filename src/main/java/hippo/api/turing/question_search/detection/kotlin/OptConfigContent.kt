/*
 * Holds one selectable option, with its text, icon, post-click text and jump target, as a
 * Gson-mapped record whose JSON keys come from the @SerializedName annotations. OptRes and
 * OtherGainContent embed it, and it is Serializable so it can be passed as a Java serialized
 * object.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only optId, optType, optCont, afterClickType and hasChoosen lack defaults, so Kotlin callers
 * must pass them, and every other property defaults to null. As a data class, its equals and copy
 * cover all properties.
 */
data class OptConfigContent(
    @SerializedName("opt_id") var optId: Int,
    @SerializedName("opt_type") var optType: Int,
    @SerializedName("opt_cont") var optCont: String,
    @SerializedName("opt_icon") var optIcon: String? = null,
    @SerializedName("opt_after_click_cont") var optAfterClickCont: String? = null,
    @SerializedName("opt_full_cont") var optFullCont: String? = null,
    @SerializedName("after_click_type") var afterClickType: Int,
    @SerializedName("has_choosen") var hasChoosen: Boolean,

    @SerializedName("associated_item") var associatedItem: AssociatedItem? = null,
    @SerializedName("jump_schema") var jumpSchema: String? = null,
    @SerializedName("intend") var intend: Int? = null,
    @SerializedName("sub_intend") var subIntend: Int? = null,
    @SerializedName("treasure_chest_item_type") var treasureChestItemType: Int? = null,

    @SerializedName("sub_title") var subTitle: String? = null,

    @SerializedName("color") var color: String? = null,

    @SerializedName("can_show_in_placeholder") var canShowInPlaceholder: Boolean? = null,

    // 真人辅导教师轮播配置
    @SerializedName("live_tutor_carousel_config") var liveTutorCarouselConfig: List<LiveTutorCarouselConfig>? = null,

    // 选项图片地址
    @SerializedName("item_img_url") var itemImgUrl: String? = null,

    // 额外信息
    @SerializedName("ext") var ext: Map<String, String>? = null,
) : Serializable
