/*
 * Runs the home screen's startup requests and shares their results through AppLaunchPrefs and two
 * LiveData streams that the screen observes. Each public request method wraps its work in
 * viewModelApiCall, with an execute block for the work and an onError block that logs or tracks
 * the failure. getABTestGroupInfo must initialize the experiment result before updateLandingType
 * reads it, so both steps sit in one execute block in that order.
 */
package com.bytedance.edu.tutor.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.config.FeatureConfigService
import com.bytedance.edu.tutor.framework.base.vm.tryDo
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.live_tutor.LiveTutorTabConfigService
import com.bytedance.edu.tutor.log.Logger2 as Logger
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_register.kotlin.AppLaunchRequest
import hippo.api.turing.user_register.kotlin.GetLandingTabRequest
import hippo.common.frontier.kotlin.ActionTuringCoinTask
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {
    private val mutableCoinTaskLiveData =
        MutableLiveData<ActionTuringCoinTask>()
    val coinTaskLiveData: LiveData<ActionTuringCoinTask>
        get() = mutableCoinTaskLiveData
    /**
     * Receives a tab id from updateLandingType only when the stored landing tab changes.
     */
    val landingTypeLiveData = MutableLiveData<Int>()

    /**
     * 获取用户启动页信息
     */
    fun getLandingTabInfo() {
        viewModelApiCall {
            execute {
                val response = tryDo(5) {
                    val request = GetLandingTabRequest()
                    UserApiService.getLandingTabSync(request)
                }
                Logger.error("getLandingTabInfo", "HomeSp.getUserLandingTab()=${AppLaunchPrefs.getLandingTab()}")
                Logger.error("getLandingTabInfo", "response=$response")
                Logger.error("getLandingTabInfo", "landingType=${response.tabType}")
                // Only the camera entrance flag is saved here; tabType is logged but the stored
                // landing tab is not changed.
                AppLaunchPrefs.setCameraEntrance(response.pageSearchEntrance)
            }
            onError {
                Logger.error("getLandingTabInfo", "error=$it")
                TutorEventTracker.trackEvent("GET_USER_LANDING_TAB_ERROR")
            }
        }
    }

    /**
     *获取用户AI搜题结果页ab实验结果，并更新UI
     */
    fun getABTestGroupInfo() {
        viewModelApiCall {
            execute {
                getService<FeatureLibraService>()?.initAISearchResultWay()
                // Runs after initAISearchResultWay so it reads the experiment result that call
                // just set up.
                updateLandingType()
            }
            onError {
                Logger.error("getABTestInfo", "error:$it")
            }
        }
    }

    private fun updateLandingType() {
        // If the service is missing, the null result fails the true check and the Learn tab is
        // chosen.
        val landingType = if (getService<FeatureLibraService>()?.isLandingToCamera() == true)
            TabType.PhotoTab.id.toInt()
        else
            TabType.LearnTab.id.toInt()

        // An unchanged value is neither written again nor posted, so observers only hear about
        // real changes; postValue may be called from any thread.
        if (AppLaunchPrefs.getLandingTab() != landingType) {
            AppLaunchPrefs.setLandingTab(landingType)
            landingTypeLiveData.postValue(landingType)
        }
    }

    fun getFeatureConfig() {
        viewModelApiCall {
            execute {
                getService<FeatureConfigService>()?.initFeatureConfig()
            }
            onError {
                Logger.error("getFeatureConfig", "error:$it")
            }
        }
    }

    fun getLiveTutorConfig() {
        viewModelApiCall {
            execute {
                getService<LiveTutorTabConfigService>()?.initLiveTutorConfig()
            }
            onError {
                Logger.error("getFeatureConfig", "error:$it")
            }
        }
    }

    /**
     * Returns the launched Job; observers of coinTaskLiveData receive the task once the posted
     * value is delivered.
     */
    fun changeTaskCenterInfo(taskCenterInfo: ActionTuringCoinTask) = viewModelScope.launch {
        mutableCoinTaskLiveData.postValue(taskCenterInfo)
    }

    fun appLaunchRequest() {
        val request = AppLaunchRequest()
        viewModelApiCall {
            execute {
                val response = UserApiService.appLaunchSync(request)
                // The launched flag becomes true only after appLaunchSync returns, and onError
                // sets it back to false.
                AppLaunchPrefs.setAppLaunched(true)
                AppLaunchPrefs.recordAppLaunchDate()
            }
            onError { AppLaunchPrefs.setAppLaunched(false) }
        }
    }
}
