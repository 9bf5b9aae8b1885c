/*
 * Pairs an OralCalTerm value with its display name, mapped by Gson to the JSON keys term and name.
 */
package hippo.api.common.oral_cal_common.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TermOption(
    /*
    学期
     */
    @SerializedName("term") var term: OralCalTerm,

    /*
    学期名称
     */
    @SerializedName("name") var name: String
): Serializable
