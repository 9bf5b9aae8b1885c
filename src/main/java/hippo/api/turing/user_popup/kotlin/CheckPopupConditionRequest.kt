/*
 * Holds a popup condition check's parameters, which Gson maps to the snake_case keys given in each
 * annotation.
 */
package hippo.api.turing.user_popup.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only clientConfig may be omitted; it defaults to null.
 */
data class CheckPopupConditionRequest(
    @SerializedName("popup_scene")
    var popupScene: Int,
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("result_id")
    var resultId: Long,
    @SerializedName("client_config")
    var clientConfig: PopupClientConfig? = null
) : Serializable
