/*
 * Holds the user's push-notification switch and keeps it in step with the server and the local
 * PushSettingStore. The LiveData starts from the stored value, and fetchPushSwitch writes the
 * server's setting to both the LiveData and the store. setPushSwitch sends the new value and saves
 * it to the store only on success. On rejection or error it reposts the stored value, so observers
 * fall back to the last confirmed state.
 */
package com.bytedance.edu.tutor.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.log.Logger
import com.bytedance.edu.tutor.login.util.PushSettingStore
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.turing.user_register.kotlin.GetUserSettingRequest
import hippo.api.turing.user_register.kotlin.SetUserSettingRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService

class UserSettingViewModel : ViewModel() {
  private val tag = "UserSettingViewModel"

  /**
   * Seeded from the store so observers get a value before any server fetch completes.
   */
  private val pushSwitch: MutableLiveData<Boolean> = MutableLiveData(PushSettingStore.isPushEnabled())
  fun getPushSwitch(): LiveData<Boolean> {
    return pushSwitch
  }

  /**
   * 获取用户个性化设置
   */
  fun fetchPushSwitch() {
    Logger.debug(tag, "[getPushSwitch]")
    //获取用户推送开关状态
    viewModelApiCall {
      apiCall {
        val response = UserApiService.getUserSettingSync(
                GetUserSettingRequest(
                        listOf("push_switch")
                )
        )
        // Only an explicit "0" means off; a null response, a missing key or any other value is
        // treated as on.
        if (response?.settings?.get("push_switch") == "0") {
          pushSwitch.postValue(false)
          PushSettingStore.setPushEnabled(false)
        } else {
          pushSwitch.postValue(true)
          PushSettingStore.setPushEnabled(true)
        }
        Logger.debug(tag, "[getPushSwitch] withCall settings=${response?.settings}")
      }
      // A failed fetch keeps the last stored value.
      onError {
        pushSwitch.postValue(PushSettingStore.isPushEnabled())
        Logger.debug(tag, "[getPushSwitch] withFailureCallback message=$it")
      }
    }
  }

  fun setPushSwitch(isOn: Boolean) {
    Logger.debug(tag, "[setPushSwitch] switch=$isOn")
    // Encoded as "1"/"0" strings, the same form fetchPushSwitch checks for.
    val nextSwitch = if (isOn) "1" else "0"
    viewModelApiCall {
      apiCall {
        val response = UserApiService.setUserSettingSync(
                SetUserSettingRequest(
                        mapOf("push_switch" to nextSwitch)
                )
        )

        // A null response or null status info yields false and is handled as a failed save.
        val isSettingSuccess = (response?.statusInfo?.statusCode == 0)
        if (isSettingSuccess) {
          PushSettingStore.setPushEnabled(isOn)
          Logger.debug(tag, "[setPushSwitch] withCall success")
        } else {
          // The store still holds the previous value, so posting it rolls the switch back.
          pushSwitch.postValue(PushSettingStore.isPushEnabled())
          Logger.debug(tag, "[setPushSwitch] withCall fail")
          ToastManager.show("设置失败，请稍后重试")
        }
      }
      onError {
        pushSwitch.postValue(PushSettingStore.isPushEnabled())
        Logger.debug(tag, "[setPushSwitch] withFailureCallback message=$it")
        ToastManager.show("设置失败，请稍后重试")
      }
    }

  }
}
