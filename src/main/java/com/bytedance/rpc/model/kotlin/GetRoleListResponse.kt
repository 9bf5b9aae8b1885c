/*
 * Response with an optional list of RoleItem entries that defaults to null rather than empty, plus
 * a required status info.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetRoleListResponse(
    @SerializedName("role_list") var roleList: List<RoleItem>? = null ,
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable {}
