/*
 * Requests writing attributes for one scene within 2000 ms and posts them to the model's writing
 * attribute LiveData. The scene decides both which response field is read and which default stands
 * in: qaWritingAttr for ActionBarWriting and essayWritingAttr for ActionBarNewWriting. Any other
 * scene still sends the request but posts nothing, on success or on timeout.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.bytedance.edu.tutor.utils.isSuccess
import hippo.ai_tutor.api.kotlin.GetAttrRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.chat_tab.kotlin.AttrScene
import kotlinx.coroutines.withTimeoutOrNull

internal class WritingAttrLoader(private val scene: AttrScene, private val model: ChatCoreViewModel) {
    suspend fun load() {
        // The when below yields Unit, never null, so the run branch is reached only on timeout.
        withTimeoutOrNull(2000L) {
            val response = BrisaBexApiService.getAttrSync(
                GetAttrRequest(scene)
            )
            when (scene) {
                AttrScene.ActionBarWriting -> {
                    val writing = response.writingAttr
                    // A null attribute object, a null stylisticList or an empty one each count as
                    // unusable, so the defaults are posted.
                    if (response.statusInfo.isSuccess() && writing != null && writing.stylisticList?.isNotEmpty() == true) {
                        model.writingAttrLiveData.postValue(writing)
                    } else {
                        model.writingAttrLiveData.postValue(model.qaWritingAttr)
                    }
                }
                AttrScene.ActionBarNewWriting -> {
                    val newWriting = response.newWritingAttr
                    if (response.statusInfo.isSuccess() && newWriting != null && newWriting.stylisticList?.isNotEmpty() == true) {
                        model.writingAttrLiveData.postValue(newWriting)
                    } else {
                        model.writingAttrLiveData.postValue(model.essayWritingAttr)
                    }
                }
                else -> {
                    // Ignored
                }
            }
        } ?: run { // default attributes on timeout
            when (this.scene) {
                AttrScene.ActionBarWriting -> model.writingAttrLiveData.postValue(model.qaWritingAttr)
                AttrScene.ActionBarNewWriting -> model.writingAttrLiveData.postValue(model.essayWritingAttr)
                else -> {}
            }
        }
    }
}
