/*
 * States which Role may give input and whether input is allowed; both are required constructor
 * arguments.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InputConfig(@SerializedName("input_role")
                       var inputRole: Role,
                       @SerializedName("allow_input")
                       var allowInput: Boolean): Serializable
