/*
 * Carries one page of erase history records decoded from JSON, with the cursor values for fetching
 * the next page and a status block.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson maps each snake_case key to its property, and the cursor is a pair of Long values: a
 * timestamp and an id.
 */
data class GetEraseHistoryListResponse(@SerializedName("next_cursor_timestamp")
                                       var nextCursorTimestamp: Long,
                                       @SerializedName("has_more")
                                       var hasMore: Boolean,
                                       @SerializedName("records")
                                       var records: List<EraseInfo>,
                                       @SerializedName("next_cursor_id")
                                       var nextCursorId: Long,
                                       @SerializedName("status_info")
                                       var statusInfo: StatusInfo) : Serializable
