/*
 * Exposes screen orientation as a StateFlow of wrappers; each write bumps a shared version
 * counter, so a repeated orientation still yields an unequal, observable value.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class OrientationAdaptVM: ViewModel(){
    enum class Orientation{
        Horizontal,Vertical
    }
    data class OrientationWrapper(
        val orientation:Orientation,
        val version:Int,
    )

    var orientation = Orientation.Vertical //切记非线程安全
        set(value){
            orientationFlow.value = OrientationWrapper(value,version++)
            field = value
        }
    var version:Int = 0


    val orientationFlow = MutableStateFlow(OrientationWrapper(orientation,version++))

    fun onOrientationUpdate(orientation:Orientation){
        this.orientation = orientation
        ALog.d("OrientationAdapt","onOrientationUpdate: ${orientation.name}")
        viewModelScope.launch {
            // Emits again after the setter already did: starting at version 1 (the initial wrapper
            // took 0), switching to Horizontal publishes (Horizontal, 1) at once, then
            // (Horizontal, 2) when this coroutine runs.
            orientationFlow.emit(OrientationWrapper(orientation,version++))
        }
    }
}
