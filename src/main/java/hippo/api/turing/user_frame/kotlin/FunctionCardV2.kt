/*
 * Gson-mapped card model in which every property is nullable and defaults to null, so a card built
 * from partial JSON keeps null for each key it lacks.
 */
package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * function_card_list holds further FunctionCardV2 values, so cards can nest child cards to any
 * depth; Java serialization also needs any non-null DynamicIcon, CardStyle or Tag to be
 * Serializable.
 */
data class FunctionCardV2(
    @SerializedName("card_type") var cardType: Int? = null,
    @SerializedName("card_type_str") var cardTypeStr: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("icon_uri") var iconUri: String? = null,
    @SerializedName("icon_url") var iconUrl: String? = null,
    @SerializedName("dynamic_icon") var dynamicIcon: DynamicIcon? = null,
    @SerializedName("card_style") var cardStyle: CardStyle? = null,
    @SerializedName("tag") var tag: Tag? = null,
    @SerializedName("schema_url") var schemaUrl: String? = null,
    @SerializedName("card_group") var cardGroup: Int? = null,
    @SerializedName("card_group_name") var cardGroupName: String? = null,
    @SerializedName("version_control") var versionControl: String? = null,
    @SerializedName("abtest_group_key") var abtestGroupKey: String? = null,
    @SerializedName("abtest_group_value") var abtestGroupValue: Int? = null,
    @SerializedName("function_card_list") var functionCardList: List<FunctionCardV2>? = null
) : Serializable {
}
