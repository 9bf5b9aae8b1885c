/*
 * Stage with no fields whose getState returns GameState_Start; the title bar hides for it.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.GameState

class StartState : ContentModel(), GameStage {
    override fun getState() = GameState.GameState_Start
}
