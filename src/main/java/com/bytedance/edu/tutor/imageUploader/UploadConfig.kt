/*
 * Component that gives the uploader its device and user ids, staging mode, and logging and toast
 * switches.
 */
package com.bytedance.edu.tutor.imageUploader

import com.bytedance.edu.tutor.component.Component

interface UploadConfig : Component {

    fun getDid() : String

    fun getUid() : String

    fun isBoe() : Boolean

    fun isEnableLog() : Boolean

    fun isShowToast() : Boolean

}
