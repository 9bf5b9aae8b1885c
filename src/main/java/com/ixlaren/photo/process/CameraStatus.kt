package com.ixlaren.photo.process

/** Whether the camera preview came up or the camera could not be used. */
enum class CameraStatus { CameraOpen, CameraDisable }
