/*
 * Carries the page size and page index a caller requests, read and written by Gson as page_size
 * and page_index.
 */
package hippo.api.common.oral_cal_common.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PageRequest(
    /*
    每页数量
     */
    @SerializedName("page_size") var pageSize: Int,

    /*
    第几页
     */
    @SerializedName("page_index") var pageIndex: Int
): Serializable
