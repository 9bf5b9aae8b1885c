/*
 * Game stage with no fields; getState returns GameState_Exit on every call.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.GameState

class ExitState : ContentModel(), GameStage {
    override fun getState() = GameState.GameState_Exit
}
