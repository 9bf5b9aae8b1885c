package hippo.service.common.sync_essay_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 分页
 *
 */
data class Pagination(
    /**
     * 每页多少条
     */
    @SerializedName("page_size")
    var pageSize: Long,

    /**
     * 当前页数
     */
    @SerializedName("page_num")
    var pageNum: Long,

    /**
     * 总数（可为空）
     */
    @SerializedName("total")
    var total: Long? = null,
) : Serializable
