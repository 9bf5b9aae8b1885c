/*
 * Returns the page size and page index alongside total, a Long count, so the total can exceed the
 * Int range used for paging fields.
 */
package hippo.api.common.oral_cal_common.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PageResponse(
    /*
    每页数量
     */
    @SerializedName("page_size") var pageSize: Int,

    /*
    第几页
     */
    @SerializedName("page_index") var pageIndex: Int,

    /*
    总量
     */
    @SerializedName("total") var total: Long
): Serializable
