/*
 * Carries the inputs for creating a picture record: sub type, image, description token and style
 * id.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

/**
 * 创建画图
 */
class CreatePicRecordJSBEvent(
    @SerializedName("subType")
    val subType: Int,
    @SerializedName("image")
    val image: String,
    @SerializedName("descriptionToken")
    val descriptionToken: String,
    @SerializedName("picStyleId")
    val picStyleId: String

) : JSBEventData() {
    override fun getEventName(): String {
        return "createPicRecord"
    }
}
