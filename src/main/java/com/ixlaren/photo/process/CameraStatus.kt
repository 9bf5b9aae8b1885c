package com.ixlaren.photo.process

/** Whether the camera preview came up or the camera could not be used; value is what events report. */
enum class CameraStatus(val value: String) { CameraOpen("open"), CameraDisable("disable") }
