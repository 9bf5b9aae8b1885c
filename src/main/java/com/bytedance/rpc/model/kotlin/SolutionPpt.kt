/*
 * Maps a record with a numeric id and item id, a string snapshot id, a string data payload and an
 * integer status.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SolutionPpt(
    @SerializedName("id")
    var id: Long,
    @SerializedName("item_id")
    var itemId: Long,
    @SerializedName("snapshot_id")
    var snapshotId: String,
    @SerializedName("data")
    var data: String,
    @SerializedName("status")
    var status: Int
) : Serializable {
}
