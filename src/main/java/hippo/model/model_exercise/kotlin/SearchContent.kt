package hippo.model.model_exercise.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 原题结构体
 */
data class SearchContent(
    @SerializedName("search_content_box_infos")
    var searchContentBoxInfos: List<SearchContentBoxInfo>? = null,

    @SerializedName("subject")
    var subject: Int? = null,

    @SerializedName("department")
    var department: Int? = null
) : Serializable
