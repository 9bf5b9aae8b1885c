/*
 * Loads the user's reading-type robots for a chooser screen and exposes them through LiveData.
 * getRobotList moves loadState from START_LOAD to EMPTY, FINISH_LOAD or NET_ERROR, while robotList
 * changes only on a non-empty success.
 */
package com.bytedance.edu.tutor.im.business.funReading.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.utils.ResponseUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.placeholder.LoadResult
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_frame.kotlin.CyberRobot
import hippo.api.turing.user_frame.kotlin.GetUserCyberRobotListRequest
import hippo.api.turing.user_frame.kotlin.RobotType

class FunReadingChooseRobotViewModel : ViewModel() {

    val loadState = MutableLiveData<LoadResult>()
    val loadStateLiveData: LiveData<LoadResult> = loadState
    val robotList = MutableLiveData<List<CyberRobot>>()
    val robotListLiveData: LiveData<List<CyberRobot>> = robotList

    init {
        MethodCollector.i(5972)
        MethodCollector.o(5972)
    }

    fun getRobotList() {
        MethodCollector.i(6067)
        loadState.postValue(LoadResult.START_LOAD)
        viewModelApiCall {
            onRequest {
                val response =
                    UserApiService.getUserCyberRobotListSync(GetUserCyberRobotListRequest(RobotType.Read))
                if (ResponseUtils.isSuccess(response.statusInfo)) {
                    // An empty list is its own EMPTY state and leaves robotList unposted, so
                    // observers still hold any list from an earlier load.
                    if (response.cyberRobots.isEmpty()) {
                        loadState.postValue(LoadResult.EMPTY)
                    } else {
                        // The list is posted before FINISH_LOAD, so an observer reacting to
                        // FINISH_LOAD on the main thread already finds robotList set.
                        robotList.postValue(response.cyberRobots)
                        loadState.postValue(LoadResult.FINISH_LOAD)
                    }
                } else {
                    // A non-success status and a thrown failure both end in NET_ERROR, so the UI
                    // cannot tell them apart.
                    loadState.postValue(LoadResult.NET_ERROR)
                }
            }
            onError {
                loadState.postValue(LoadResult.NET_ERROR)
            }
        }
        MethodCollector.o(6067)
    }
}
