/*
 * Response pairing the user-center item list with its status information, both declared non-null.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserCenterResponse(@SerializedName("item_list") var itemList: List<UserCenterItem>, @SerializedName("status_info") var statusInfo: StatusInfo) : Serializable
