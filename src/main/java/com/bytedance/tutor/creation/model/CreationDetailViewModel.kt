/*
 * Holds the state for a post detail screen and sends its four requests through AigcApiService:
 * fetching a post's detail, deleting it, changing its status, and liking or unliking it. Each
 * public method starts one viewModelApiCall whose onSuccess block makes the blocking service call
 * and reports through a MutableLiveData with postValue, so results can be posted from any thread.
 * Several methods check the response status code in the same order: 1020021 and 1020023 post a
 * toast and stop early. Any other code goes on to that method's own result handling.
 */
package com.bytedance.tutor.creation.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.rpc.model.kotlin.PostStatus
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import hippo.api.turing.aigc.kotlin.DelPostRequest
import hippo.api.turing.aigc.kotlin.GetPostDetailInfoRequest
import hippo.api.turing.aigc.kotlin.IsToBeLikePostRequest
import hippo.api.turing.aigc.kotlin.PostDetailInfo
import hippo.api.turing.aigc.kotlin.UpdatePostStatusRequest
import hippo.api.turing.aigc.kotlin.service.AigcApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreationDetailViewModel : ViewModel() {
    val postDetailInfo: MutableLiveData<PostDetailInfo> = MutableLiveData()
    val deleteResult: MutableLiveData<Boolean> = MutableLiveData()
    val postStatus: MutableLiveData<PostStatus> = MutableLiveData()
    val likePostData: MutableLiveData<LikePostLocalData> = MutableLiveData()
    /**
     * Message plus a flag. The flag is false for status 1020021 and true for 1020023, and the
     * message falls back to an empty string when toastMsg is null.
     */
    val toastEvent: MutableLiveData<Pair<String, Boolean>> = MutableLiveData()
    /**
     * Carries the isLike and isPlay arguments of the last likePost call.
     */
    val prePlayEvent: MutableLiveData<CreationDetailPrePlayEvent> = MutableLiveData()

    fun getCreationDetailInfo(postId : Long?) {
        viewModelApiCall {
            onSuccess {
                val resp = AigcApiService.getPostDetailInfo(GetPostDetailInfoRequest().apply {
                    this.postId = postId
                })
                // Returning here leaves postDetailInfo unposted, so observers see no detail update
                // for either toast code.
                if (resp.statusInfo?.statusCode == 1020021) {
                    toastEvent.postValue(Pair(resp.statusInfo?.toastMsg ?: "", false))
                    return@onSuccess
                }
                if (resp.statusInfo?.statusCode == 1020023) {
                    toastEvent.postValue(Pair(resp.statusInfo?.toastMsg ?: "", true))
                    return@onSuccess
                }
                // Both branches post resp.postDetailInfo as it is, so a missing detail reaches
                // observers as null.
                if (resp.postDetailInfo == null) {
                    postDetailInfo.postValue(null)
                } else {
                    postDetailInfo.postValue(resp.postDetailInfo)
                }
            }
            // Failures also post null, so observers handle them the same way as a missing detail.
            onError {
                postDetailInfo.postValue(null)
            }
        }
    }

    fun delPostInfo(postId : Long?) {
        viewModelApiCall {
            onSuccess {
                val resp = AigcApiService.delPost(DelPostRequest().apply {
                    this.postId = postId
                })
                // Only statusCode 0 counts as deleted. A null statusInfo compares as null, which
                // is not 0, so it posts false.
                if (resp.statusInfo?.statusCode == 0) {
                    deleteResult.postValue(true)
                } else {
                    deleteResult.postValue(false)
                }
            }
            onError {
                deleteResult.postValue(false)
            }
        }
    }

    fun updatePostStatus(postId : Long?, curStatus: PostStatus?, postStatus: PostStatus?) {
        viewModelApiCall {
            onSuccess {
                val resp = AigcApiService.updatePostStatus(UpdatePostStatusRequest().apply {
                    this.postId = postId
                    this.curStatus = curStatus
                    this.postStatus = postStatus
                })
                if (resp.statusInfo?.statusCode == 1020021) {
                    toastEvent.postValue(Pair(resp.statusInfo?.toastMsg ?: "", false))
                    return@onSuccess
                }
                if (resp.statusInfo?.statusCode == 1020023) {
                    toastEvent.postValue(Pair(resp.statusInfo?.toastMsg ?: "", true))
                    return@onSuccess
                }
                // Shows the toast on the main thread without returning. Because 1020022 is neither
                // 0 nor null, the check below then skips posting the status.
                if (resp.statusInfo?.statusCode == 1020022) {
                    withContext(Dispatchers.Main) {
                        ToastHelper.show(resp.statusInfo?.toastMsg ?: "")
                    }
                }
                // Unlike delPostInfo, a null statusInfo counts as success here. The value posted
                // is the requested postStatus, not one taken from the response.
                if (resp.statusInfo?.statusCode == 0 || resp.statusInfo == null) {
                    this@CreationDetailViewModel.postStatus.postValue(postStatus)
                }
            }
            // Failures post nothing, so postStatus keeps its previous value.
            onError {
            }
        }
    }

    fun likePost(postId : Long?, isLike :Boolean, isPlay: Boolean = false) {
        viewModelApiCall {
            onSuccess {
                // Posted before the request is sent, so observers get it even when the call then
                // fails or returns a toast code.
                prePlayEvent.postValue(CreationDetailPrePlayEvent(isLike, isPlay))
                val resp = AigcApiService.isToBeLikePost(IsToBeLikePostRequest().apply {
                    this.postId = postId
                    this.toBeLike = isLike
                })
                if (resp.statusInfo?.statusCode == 1020021) {
                    toastEvent.postValue(Pair(resp.statusInfo?.toastMsg ?: "", false))
                    return@onSuccess
                }
                if (resp.statusInfo?.statusCode == 1020023) {
                    toastEvent.postValue(Pair(resp.statusInfo?.toastMsg ?: "", true))
                    return@onSuccess
                }
                if (resp.statusInfo?.statusCode == 0 || resp.statusInfo == null) {
                    // Passes the server's isAlreadyOperate along with the requested like state.
                    likePostData.postValue(LikePostLocalData(isLike, resp.isAlreadyOperate))
                }
            }
            // Errors are dropped, so likePostData keeps its previous value.
            onError {
            }
        }
    }

}
