/*
 * Turns light and orientation sensor readings into LiveData for the camera screen. setSearchMode
 * starts both sensors, and the orientation callback only stores the latest reading in a field. A
 * separate 500 ms main-thread poll, started with schedulePoll, publishes that field to
 * orientationValue when it has changed and updates are not suspended. onPause and onResume stop
 * and restart the orientation sensors on the IO dispatcher, and onCleared releases every sensor
 * and drops any pending poll.
 */
package com.ixlaren.photo.take

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.framework.base.vm.launchTryCatch
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.news.common.settings.SettingsManager
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.SearchPayload
import com.ixlaren.photo.sensor.AccelerometerHelper
import com.ixlaren.photo.sensor.LightSensorHelper
import com.ixlaren.photo.sensor.LightStatus
import com.ixlaren.photo.sensor.orientation.BalanceData
import com.ixlaren.photo.sensor.orientation.OrientationManager
import com.ixlaren.photo.upload.LogUtil2
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.Dispatchers

class PhotoTakeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts equal to orientation, so nothing is posted until the sensor reports a different pair.
     */
    private var lastPostedOrientation = Pair(0, 0)
    /**
     * Written by the sensor listener and read by the poll loop.
     */
    var orientation = Pair(0, 0)
    /**
     * Polls run on the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())
    var orientationSensor: OrientationManager = OrientationManager()
    private val lightSensor = LightSensorHelper()
    var isActive = false
    var isUpdateSuspended = false // 为 true 时暂停下发方向变化
    private var sensorSource = AccelerometerHelper()
    var pipeline: (suspend (SearchPayload) -> SearchPayload)? = null
    private var searchMode: SearchMode? = null

    val lightStatus = MutableLiveData<LightStatus>()
    val orientationValue = MutableLiveData<Pair<Int, Int>>()
    val balanceState = MutableLiveData<BalanceData>()
    val booleanState = MutableLiveData<Boolean>()
    val objectState = MutableLiveData<Any>()

    val translateMode = MutableLiveData<TranslateMode>()

    var isCapturing = false

    private val searchConfig by lazy {
        SettingsManager.obtain(TutorSearchSettings::class.java).settingsData
    }

    class Factory(private val application: Application) :
        ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PhotoTakeViewModel(application) as T
        }
    }

    fun setSearchMode(searchMode: SearchMode) {
        this.searchMode = searchMode
        startLightListener()
        startOrientationListener()
    }

    /**
     * If detectSensor returns null, no listener is set, and orientation stays at its last value.
     */
    private fun startOrientationListener() {
        this.orientationSensor.detectSensor()?.apply {
            setListener {
                LogUtil2.log("SearchPayload", "Orientation:$it")
                this@PhotoTakeViewModel.orientation = it
            }
        }
        this.orientationSensor.getSecondarySensor()?.setBalanceListener {
            balanceState.value = this
        }
        // Resets the published value but not lastPostedOrientation.
        orientationValue.value = Pair(0, 0)
        viewModelScope.launchTryCatch(Dispatchers.IO) {
            orientationSensor.startSensors()
        }
    }

    /**
     * Example: the last post was (0,0) and the sensor now reports (90,0), so one post is made and
     * later polls skip until the reading changes. The poll always reschedules itself, even while
     * suspended.
     */
    private fun pollOrientation(vm: PhotoTakeViewModel) {
        if (lastPostedOrientation != orientation && !isUpdateSuspended) {
            vm.orientationValue.postValue(orientation)
            lastPostedOrientation = orientation
        }
        schedulePoll()
    }

    /**
     * Each call starts its own chain, so calling it twice without stopPolling doubles the poll
     * rate.
     */
    fun schedulePoll() {
        val vm = this
        handler.postDelayed({ pollOrientation(vm) }, 500)
    }

    /**
     * Clears every callback on this handler, which ends the poll chain.
     */
    fun stopPolling() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun startLightListener() {
        val lightDetector = this.lightSensor
        lightDetector.setListener { lightStatus.value = (it) }
        viewModelScope.launchTryCatch(Dispatchers.IO) {
            lightDetector.start()
        }
    }

    /**
     * Only the orientation sensors are released; the light sensor keeps running until onCleared.
     */
    fun onPause() {
        ALog.d(TAG, "onPause")
        viewModelScope.launchTryCatch(Dispatchers.IO) {
            orientationSensor.releaseSensors()
        }
    }

    fun onResume() {
        ALog.d(TAG, "onResume")
        viewModelScope.launchTryCatch(Dispatchers.IO) {
            orientationSensor.startSensors()
        }
    }

    override fun onCleared() {
        super.onCleared()
        ALog.i(TAG, "onCleared")
        // 清理资源
        orientationSensor.releaseSensors()
        lightSensor.stop()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * A null value, before any toggle, switches to CN_EN. postValue is applied later, so two quick
     * calls can read the same value and post the same mode.
     */
    fun toggleTranslateMode() {
        if (this.translateMode.value == TranslateMode.CN_EN) {
            this.translateMode.postValue(TranslateMode.EN_CN)
        } else {
            this.translateMode.postValue(TranslateMode.CN_EN)
        }
    }

    companion object {
        private const val TAG = "PhotoPerformance"
    }
}
