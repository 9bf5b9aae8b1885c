/*
 * Game stage without payload whose getState returns GameState_Select, the same value SelectState
 * reports.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.GameState

class DefaultSelectState : ContentModel(), GameStage {
    override fun getState() = GameState.GameState_Select
}
