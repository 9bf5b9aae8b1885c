/*
 * Backs a wrong-book note editor with two callback-based network actions run through
 * viewModelApiCall. uploadImage sends a local picture through UploadMediaUtil, then resolves the
 * returned URI into an Image with a batch lookup. uploadNoteContent submits an id, the note text
 * and a list of such Image objects. Each action reports through its success or fail callback,
 * switched onto the main dispatcher so callers can update UI directly. No state is kept between
 * calls apart from the log tag.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.utils.isSuccess
import com.edu.k12.hippo.model.kotlin.Image
import com.ixlaren.photo.json.UploadMediaUtil
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.SubmitWrongBookNoteRequest
import hippo.api.turing.media.kotlin.MGetImagesRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TutorWrongBookNoteEditVM : ViewModel() {
    val logTag = "[wrong_question][edit_vm]"

    /**
     * The result takes two steps: the upload yields a URI, then mGetImagesSync maps URIs to Image
     * records, so the lookup key must be the same uri placed in the request.
     */
    fun uploadImage(path: String, success: (image: Image) -> Unit, fail: () -> Unit) {
        ALog.i(logTag, "uploadImage $path start.")
        viewModelApiCall {
            request {
                val uri = UploadMediaUtil.loadPicture(Uri.parse(path).toString(), null)
                ALog.d(logTag, "uploadImage $path uri:$uri.")
                // 15552000 seconds = 180 days
                val req = MGetImagesRequest(listOf(uri), 15552000)
                val res = UserApiService.mGetImagesSync(req)
                val image = res.images?.get(uri)
                // A missing map, a missing entry or a blank imageUri all count as failure, since
                // the caller needs a usable URI.
                if (image == null || image.imageUri.isEmpty()) {
                    ALog.e(logTag, "uploadImage fail: image is null.")
                    withContext(Dispatchers.Main) {
                        fail()
                    }
                } else {
                    ALog.i(logTag, "uploadImage success:${image.imageUri}.")
                    withContext(Dispatchers.Main) {
                        success(image)
                    }
                }
            }
            // Exceptions from the upload or the lookup also reach fail, so the caller still gets
            // an answer.
            onError {
                ALog.e(logTag, "uploadImage fail.", it)
                withContext(Dispatchers.Main) {
                    fail()
                }
            }
        }
    }

    fun uploadNoteContent(
        id: Long,
        text: String,
        imageList: List<Image>,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        viewModelApiCall {
            request {
                val req = SubmitWrongBookNoteRequest(id, text, imageList)
                ALog.i(logTag, "uploadNoteContent req:$req.")
                val response = BrisaBexApiService.submitWrongBookNoteSync(req)
                // The call can return normally yet report failure in statusInfo, and only
                // isSuccess() chooses the callback.
                if (!response.statusInfo.isSuccess()) {
                    ALog.e(logTag, "uploadNoteContent fail:${response.statusInfo}")
                    withContext(Dispatchers.Main) {
                        fail()
                    }
                } else {
                    ALog.i(logTag, "uploadNoteContent success.")
                    withContext(Dispatchers.Main) {
                        success()
                    }
                }
            }
            onError {
                ALog.e(logTag, "uploadNoteContent fail.", it)
                withContext(Dispatchers.Main) {
                    fail()
                }
            }
        }
    }
}
