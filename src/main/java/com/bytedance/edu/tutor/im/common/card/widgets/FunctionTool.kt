/*
 * Holds a tool's resource id, name and tool id, which Gson maps from snake_case JSON keys.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import com.google.gson.annotations.SerializedName

data class FunctionTool(
    @SerializedName("resource_id")
    var resourceId: Int,
    @SerializedName("tool_name")
    var toolName: String,
    @SerializedName("tool_id")
    var toolId: Int
)
