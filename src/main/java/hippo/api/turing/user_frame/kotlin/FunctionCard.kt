/*
 * Holds one card's settings as read from JSON by Gson, each property bound to the snake_case key
 * in its SerializedName annotation. Because every property defaults to null, Kotlin also emits a
 * no-argument constructor, and any key missing from the JSON leaves its property null. The card
 * can hold a list of child cards of the same type, so data can nest to any depth.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.ImageSignType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The generated equals and hashCode compare every property, child list included, so two cards are
 * equal only when their whole nested trees match. The generated copy function keeps the same child
 * list and nested objects. Java serialization of a card also writes its CardStyle, ImageSignType
 * and child cards, so those values must be serializable when set.
 */
data class FunctionCard(
        @SerializedName("schema_url")
        var schemaUrl: String?= null,
        @SerializedName("icon_url")
        var iconUrl:String?= null,
        @SerializedName("description")
        var description:String?= null,
        @SerializedName("toast_msg")
        var toastMsg:String?= null,
        @SerializedName("toast_only_once")
        var toastOnlyOnce: Boolean? = null,
        @SerializedName("card_type")
        var cardType: Int?= null,
        @SerializedName("card_type_str")
        var cardTypeStr:String?= null,
        @SerializedName("background_color")
        var backgroundColor:String?= null,
        @SerializedName("card_style")
        var cardStyle: CardStyle? = null,
        @SerializedName("icon_uri")
        var iconUri:String?= null,
        @SerializedName("card_group")
        var cardGroup: Int? = null,
        @SerializedName("card_group_name")
        var cardGroupName: String? = null,
        @SerializedName("show_time")
        var showTime: Int? = null,
        @SerializedName("start_time")
        var startTime: Long? = null,
        @SerializedName("end_time")
        var endTime: Long? = null,
        @SerializedName("image_sign_type")
        var imageSignType: ImageSignType? = null,
        @SerializedName("function_card_list")
        var functionCardList: List<FunctionCard>? = null,
        @SerializedName("version_control")
        var versionControl:String? = null,
        @SerializedName("icon_dynamic_url")
        var iconDynamicUrl: String? = null,
        @SerializedName("icon_dynamic_uri")
        var iconDynamicUri: String? = null

) : Serializable
