/*
 * Loads two independent pieces of data for the image creation list screen: the creative picture
 * tool config and the user's ArtStyle point info. Both requests go through ViewModelApiLauncher,
 * and each result is published through its own LiveData. The two loads share one loadingStatus
 * stream. Each posts LOADING when its request starts, and SUCCESS is posted only by whichever load
 * completes second, once both creativeLoaded and userPointLoaded are true. Failed loads post a
 * null tool list or a UserPointInfoData that carries only a toast message.
 */
package com.bytedance.tutor.creation.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil as ViewModelApiLauncher
import com.bytedance.rpc.model.kotlin.PointType
import com.bytedance.rpc.model.kotlin.QueryUserPointInfosRequest
import hippo.api.turing.aigc.kotlin.CreativePicToolConfig
import hippo.api.turing.aigc.kotlin.GetCreativePicToolConfigRequest
import hippo.api.turing.aigc.kotlin.service.AigcApiService as Turing

class ImageCreationListViewModel : ViewModel() {
    private var creativeToolList: MutableLiveData<List<CreativePicToolConfig>> = MutableLiveData()
    private val loadingStatus: MutableLiveData<LoadingStatus> = MutableLiveData()
    private var userPointInfo: MutableLiveData<UserPointInfoData> = MutableLiveData()
    /**
     * Set true only after a non-null tool list arrives, and read by both loads when deciding
     * whether to post SUCCESS.
     */
    var creativeLoaded = false
    /**
     * Set true only after a point-info response passes the status check, and read by both loads in
     * the same way as creativeLoaded.
     */
    var userPointLoaded = false
    companion object {}
    enum class LoadingStatus {
        LOADING,
        SUCCESS,
        FAILURE,
    }
    fun getCreativeToolList(): LiveData<List<CreativePicToolConfig>> = creativeToolList

    fun getLoadingStatus(): LiveData<LoadingStatus> = loadingStatus

    fun loadCreativeToolConfig(){
        // Reset before the request so that a reload cannot count as finished because of an earlier
        // success.
        creativeLoaded = false
        ViewModelApiLauncher.viewModelApiCall(this){
            request{
                // postValue is used for every update here because it can be called from any
                // thread, not only the main thread.
                loadingStatus.postValue(LoadingStatus.LOADING)
                val response = Turing.getCreativePicToolConfig(
                    GetCreativePicToolConfigRequest(true)
                )
                // A null tool list from the server is treated as a failure, and observers then
                // receive a null list, so they must handle null.
                if (response.creativeToolList == null){
                    if (!creativeLoaded || !userPointLoaded) {
                        loadingStatus.postValue(LoadingStatus.FAILURE)
                    }
                    creativeToolList.postValue(null)
                    return@request
                }
                creativeLoaded = true
                creativeToolList.postValue(response.creativeToolList)
                // SUCCESS only once both the tool list and the point info have loaded
                if (userPointLoaded && creativeLoaded) {
                    loadingStatus.postValue(LoadingStatus.SUCCESS)
                }
            }
            // On the launcher's error path, both the list and the status report failure, whatever
            // the state of the point-info load.
            onError {
                creativeToolList.postValue(null)
                loadingStatus.postValue(LoadingStatus.FAILURE)
            }
        }
    }

    fun getUserPointInfo(): LiveData<UserPointInfoData> = userPointInfo

    fun loadUserPointInfo(){
        // Cleared first so that the tool-config load cannot post SUCCESS until this reload
        // succeeds.
        userPointLoaded = false
        ViewModelApiLauncher.viewModelApiCall(this){
            request{
                loadingStatus.postValue(LoadingStatus.LOADING)
                val response = Turing.queryUserPointInfos(
                    QueryUserPointInfosRequest(
                        PointType.ArtStyle
                    )
                )
                // A missing statusInfo counts as success here, and only a present non-zero code
                // fails. For example, code 0 falls through to the data, while code 5 with toastMsg
                // "x" posts FAILURE plus that toast.
                if (response.statusInfo != null && response.statusInfo?.statusCode != 0) {
                    val toastMsg = response.statusInfo?.toastMsg
                    if (response.statusInfo != null && toastMsg != null && toastMsg.isNotBlank()) {
                        // 接口返回失败，且有提示语
                        if (!creativeLoaded || !userPointLoaded) {
                            loadingStatus.postValue(LoadingStatus.FAILURE)
                        }
                        val point = UserPointInfoData(toastMsg = response.statusInfo?.toastMsg)
                        userPointInfo.postValue(point)
                    } else {
                        // 未知报错
                        userPointInfo.postValue(
                            UserPointInfoData(toastMsg = "啊哦，发生了未知问题，请重试～")
                        )
                    }
                    // userPointLoaded stays false, so neither load can post SUCCESS afterwards.
                    return@request
                }

                userPointLoaded = true
                // On success, toastMsg is set to the literal "success" alongside the point data.
                userPointInfo.postValue(UserPointInfoData(
                    pointInfos = response.pointInfos,
                    totalPointNum = response.totalPointNum,
                    learnedPointNum = response.learnedPointNum,
                    toastMsg = "success",
                ))
                if (userPointLoaded && creativeLoaded) {
                    loadingStatus.postValue(LoadingStatus.SUCCESS)
                }
            }
            // Errors raised by the call post FAILURE together with the generic retry message.
            onError {
                loadingStatus.postValue(LoadingStatus.FAILURE)
                userPointInfo.postValue(
                    UserPointInfoData(toastMsg = "啊哦，发生了未知问题，请重试～")
                )
            }
        }
    }

}
