/*
 * Request body whose one optional flag is left out of Gson output while null.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserCenterRequest(
    @SerializedName("is_two_in_one_version") var isTwoInOneVersion: Boolean? = null
) : Serializable
