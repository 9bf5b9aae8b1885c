/*
 * Game stage wrapping a card message whose getState returns GameState_Unknown, the same value as
 * CardUnknownState and UnknownState.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.GameState

class CardState(val card: BaseCardMsg) : ContentModel(), GameStage {
    override fun getState() = GameState.GameState_Unknown
}
