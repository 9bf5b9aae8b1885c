/*
 * Gson-mapped body of one tab, named by tab_key, where every field is nullable, so the list,
 * titled-string and raw-string bodies may each be absent.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

data class CnWritingTabBody(
    @SerializedName("tab_key") var tabKey: CnWritingTabKey? = null,
    @SerializedName("list_with_title_body") var listWithTitleBody: ListWithTitle? = null,
    @SerializedName("str_with_title_body") var strWithTitleBody: StrWithTitle? = null,
    @SerializedName("raw_str_body") var rawStrBody: String? = null
)
