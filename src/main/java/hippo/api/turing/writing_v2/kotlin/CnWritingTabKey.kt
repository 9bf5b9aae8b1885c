/*
 * Keys a tab by a required type and an optional sequence number that defaults to null.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

data class CnWritingTabKey (
    @SerializedName("tab_type") var tabType: CnWritingTabType,
    @SerializedName("model_sequence") var modelSequence: Int? = null, // 当前模范作文序号
)
