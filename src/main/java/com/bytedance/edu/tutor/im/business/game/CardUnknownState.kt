/*
 * Game stage wrapping a card message; getState returns GameState_Unknown, matching CardState, so
 * only the class type tells them apart.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.GameState

class CardUnknownState(val card: BaseCardMsg) : ContentModel(), GameStage {
    override fun getState() = GameState.GameState_Unknown
}
