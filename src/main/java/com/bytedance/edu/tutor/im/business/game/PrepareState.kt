/*
 * Preparation stage holding the game type plus a nullable hint and deadline; it reports
 * GameState_Prepare, and GameModeTitleView shows its bar for it.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.GameState
import hippo.message.ai_tutor_im.message.kotlin.GameType

class PrepareState(
    val gameType: GameType,
    val hint: String?,
    val deadline: Long?
) : ContentModel(), GameStage {
    override fun getState() = GameState.GameState_Prepare
}
