package com.ixlaren.photo.process

/**
 *
 * > 相机启动状态事件
 *
 *
 */
class CameraStatusEvent(val cameraStatus: CameraStatus) : PhotoSearchEvent()
