/*
 * Publishes a generated picture as a post and reports the outcome through postIdLiveData.
 * publishPost wraps the single image in a list and fills a PublishPicPostRequest, converting the
 * nullable topic id and inspiration type with the two helpers. It then runs the request through
 * ViewModelApiLauncher. The server's postId is posted only when statusInfo is present with code 0,
 * and every other outcome, including the error path, posts INVALID_POST_ID, which is -1.
 */
package com.bytedance.tutor.creation.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil as ViewModelApiLauncher
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.edu.k12.hippo.model.kotlin.Image
import hippo.api.turing.aigc.kotlin.PublishPicPostRequest
import hippo.api.turing.aigc.kotlin.service.AigcApiService as Turing

class ImageCreationSaveViewModel : ViewModel() {
    /**
     * After each publishPost call, receives either the server's post id or INVALID_POST_ID.
     */
    var postIdLiveData: MutableLiveData<Long> = MutableLiveData()

    fun publishPost(
        toolType: Int,
        token: String,
        descriptionStr: String,
        imageUri: String,
        imageUrl: String,
        styleId: Long?,
        topicId: Long?,
        inspirationType: Int?,
        aigcPlatform: Long?,
    ) {
        // The request takes a list, but exactly one image is sent, built from both its uri and its
        // url.
        val imageList = mutableListOf(Image(
            imageUri = imageUri,
            imageUrl = imageUrl,
        ))
        ViewModelApiLauncher.viewModelApiCall(this) {
            request {
                val response = Turing.publishPicPost(PublishPicPostRequest().apply {
                    // The raw toolType Int is not sent; it is mapped through
                    // CreativePicToolSubType.fromValue first.
                    subType = CreativePicToolSubType.fromValue(toolType)
                    descriptionToken = token
                    description = descriptionStr
                    picList = imageList
                    picStyleId = styleId
                    topicIdList = parseTopicIds(topicId)
                    inspirationTokenType = toInspirationTokenType(inspirationType)
                    picRecordId = aigcPlatform
                })
                // Here a missing statusInfo is treated as a failure. For example, code 0 posts the
                // postId, while a null statusInfo or code 3 posts -1.
                if (response.statusInfo == null || response.statusInfo?.statusCode != 0) {
                    postIdLiveData.postValue(INVALID_POST_ID)
                } else {
                    postIdLiveData.postValue(response.postId)
                }
            }
            onError {
                postIdLiveData.postValue(INVALID_POST_ID)
            }
        }
    }

    /**
     * Wraps one id in a single-element list, so 42 becomes [42], and null stays null.
     */
    fun parseTopicIds(topicId: Long?): List<Long>? {
        return try {
            if (topicId != null) {
                listOf(topicId)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TutorLogger.e("ImageCreationSaveViewModel", Unit.toString())
            null
        }
    }

    fun toInspirationTokenType(typeValue: Int?): InspirationTokenType? {
        // Null input short-circuits to null; any other Int yields whatever
        // InspirationTokenType.fromValue returns for it.
        return typeValue?.let { InspirationTokenType.fromValue(it) }
    }

    companion object {
        /**
         * Sentinel value posted for every publish that does not return a successful status.
         */
        val INVALID_POST_ID = -1L
    }
}
