/*
 * Sets up an API scope that loads writing attributes for a scene through WritingAttrLoader and
 * posts a stored fallback attribute on error.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import hippo.api.ai_tutor.chat_tab.kotlin.AttrScene

internal class WritingActionBarApiCall(private val scene: AttrScene, private val model: ChatCoreViewModel) : (ViewModelApiScope) -> Unit {
    override fun invoke(viewModelApiCall: ViewModelApiScope) {
        viewModelApiCall.onRequest { WritingAttrLoader(scene, model).load() }
        viewModelApiCall.onError {
            // Only the two action-bar writing scenes get a fallback, so other scenes post nothing
            // on error.
            when (scene) {
                AttrScene.ActionBarWriting -> model.writingAttrLiveData.postValue(model.qaWritingAttr)
                AttrScene.ActionBarNewWriting -> model.writingAttrLiveData.postValue(model.essayWritingAttr)
                else -> {}
            }
        }
    }
}
