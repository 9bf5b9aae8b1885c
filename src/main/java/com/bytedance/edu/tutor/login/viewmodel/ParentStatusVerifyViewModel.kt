/*
 * Verifies a parent's identity number and name with the user service and reports the outcome
 * through LiveData. verifyParentIdentity first fetches a public key and encrypts both values with
 * it. It then passes them, with the key from that same response, to certifyParentMode, which sends
 * the certification request. Each failure path posts Fail and shows a toast. Only a zero status
 * code posts SUCCESS.
 */
package com.bytedance.edu.tutor.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.edu.tutor.guix.toast.ToastManager
import com.facebook.net.EncryptUtil
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_register.kotlin.CertParentModeRequest
import hippo.api.turing.user_register.kotlin.GetPublicKeyRequest

class ParentStatusVerifyViewModel : ViewModel() {

    private val loadStatus = MutableLiveData<LoadStatus>()
    fun getLoadStatus(): LiveData<LoadStatus> = loadStatus

    var verifying: Boolean = false

    /** Set by the page from the account service; picks the college wording. */
    var isCollege: Boolean = false

    /**
     * Returns silently when identity or name is null, posting no status. A null key is sent as an
     * empty string. A nonzero status code posts Fail and toasts the server's own message.
     */
    fun certifyParentMode(identity: String?, name: String?, key: String?) {
        if (identity == null || name == null) return
        val request = CertParentModeRequest(identity, name, key ?: "")
        viewModelApiCall {
            callApi {
                val response = UserApiService.certParentModeSync(request)
                if (response.statusInfo.statusCode != 0) {
                    loadStatus.postValue(LoadStatus.Fail)
                    ToastManager.show(response.statusInfo.statusMsg)
                } else {
                    loadStatus.postValue(LoadStatus.SUCCESS)
                }
            }
            onError {
                loadStatus.postValue(LoadStatus.Fail)
                ToastManager.show("网络不可用，请检查你的网络")
            }
        }
    }

    /**
     * Null input shows a toast and returns before any request, so no status is posted.
     */
    fun verifyParentIdentity(identity: String?, name: String?) {
        val request = GetPublicKeyRequest()
        if (identity == null || name == null) {
            ToastManager.show("校验失败，请输入姓名或身份证号")
            return
        }
        viewModelApiCall {
            callApi {
                // Both values are encrypted with the server's public key before certification.
                val publicKeyResponse = UserApiService.getPublicKeySync(request)
                val encryptedIdentity = EncryptUtil.encryptByPublicKey(publicKeyResponse.publicKey, identity)
                // A null encryption result ends the call with Fail, so certification never runs
                // with missing data.
                encryptedIdentity ?: let {
                    loadStatus.postValue(LoadStatus.Fail)
                    ToastManager.show("网络不可用，请检查你的网络")
                    return@callApi
                }
                val encryptedName =
                    EncryptUtil.encryptByPublicKey(publicKeyResponse.publicKey, name)
                encryptedName ?: let {
                    loadStatus.postValue(LoadStatus.Fail)
                    ToastManager.show("网络不可用，请检查你的网络")
                    return@callApi
                }
                // Certification runs through its own viewModelApiCall, so that call's handlers
                // post the final status.
                certifyParentMode(encryptedIdentity, encryptedName, publicKeyResponse.key)
            }
            onError {
                loadStatus.postValue(LoadStatus.Fail)
                ToastManager.show("网络不可用，请检查你的网络")
            }
        }
    }
}
