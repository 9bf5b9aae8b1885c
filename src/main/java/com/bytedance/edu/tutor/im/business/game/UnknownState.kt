/*
 * Stage with no fields that reports GameState_Unknown, like CardState and CardUnknownState;
 * GameModeTitleView hides the bar for it.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.GameState

class UnknownState : ContentModel(), GameStage {
    override fun getState() = GameState.GameState_Unknown
}
