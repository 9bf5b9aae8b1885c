/*
 * Pairs an essay ID with its basic info and a schema string, Gson-mapped to snake_case keys and
 * Java-serializable.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import hippo.service.common.sync_essay_common.kotlin.EssayBasicInfo
import java.io.Serializable

data class EssayNode (
    @SerializedName("essay_id")
    var essayId: Long,
    @SerializedName("basic_info")
    var basicInfo: EssayBasicInfo,
    @SerializedName("schema")
    var schema: String,
) : Serializable
