package hippo.service.common.sync_essay_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 年级版本及其单元的实体类
 *
 */
data class GradeVersionEntity(

    @SerializedName("version_name")
    var versionName: String,

    @SerializedName("val")
    var `val`: Long,

    @SerializedName("unit_entites")
    var unitEntites: List<UnitEntity>,


    ) : Serializable
