package hippo.service.common.sync_essay_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 范文语句实体类（批量）
 */
data class ModelEssayBody(

    @SerializedName("essay_list")
    var essayList: List<String>,
    @SerializedName("marked_map")
    var markedMap: Map<Int, Boolean>,

) : Serializable
