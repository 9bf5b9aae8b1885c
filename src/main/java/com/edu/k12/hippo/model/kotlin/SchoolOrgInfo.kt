/*
 * Describes a school organisation with its province as a nested RegionInfo, mapped from JSON by
 * Gson.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default, so all three must be passed.
 */
data class SchoolOrgInfo(
    /** 机构 id */
    @SerializedName("school_org_id") var schoolOrgId: Long,
    /** 机构名称 */
    @SerializedName("school_org_name") var schoolOrgName: String,
    /** 省份 */
    @SerializedName("province") var province: RegionInfo
) : Serializable
