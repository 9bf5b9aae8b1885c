/*
 * Pairs an OralCalZone value with its display name, mapped by Gson to the JSON keys zone and name.
 */
package hippo.api.common.oral_cal_common.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ZoneOption(
    /*
    区域
     */
    @SerializedName("zone") var zone: OralCalZone,

    /*
    区域名称
     */
    @SerializedName("name") var name: String
): Serializable
