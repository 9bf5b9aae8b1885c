package com.bytedance.edu.tutor.camera.component.controller

import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.ixlaren.photo.sensor.LightSensorHelper
import com.ixlaren.photo.sensor.LightStatus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The camera controller's state, shared by the fragments of one activity: whether the device has a
 * flash (as the camera last cached it), the light the sensor reports, and whether the flash is on.
 */
class PhotoControllerViewModel : ViewModel() {
    val hasFlash: StateFlow<Boolean?> = MutableStateFlow(CameraSettingsHelper.getHasFlash())

    private val lightStatusFlow = MutableSharedFlow<LightStatus>(replay = 1)
    val lightStatus: SharedFlow<LightStatus> = lightStatusFlow

    private var flashOn = false

    private val lightSensor = LightSensorHelper().apply {
        setListener { lightStatusFlow.tryEmit(it) }
        start()
    }

    fun isFlashOn(): Boolean = flashOn

    override fun onCleared() {
        lightSensor.stop()
    }
}
