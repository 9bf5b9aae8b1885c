package com.bytedance.edu.tutor.voice.input

/**
 * The uuid names the recording session that a call is about.
 */
public interface IVoiceLongPressListener {
    fun onActionUp(uuid: String)

    fun onActionPress()

    fun onActionCancel(uuid: String)

    fun onFinalResult(text: String, path: String, uuid: String)

    fun onEmptyResult(uuid: String)

    fun onErrorResult(uuid: String, path: String)

    fun cancelPermission()

    fun gotToSettings()

    fun noPermissionShow()
}
