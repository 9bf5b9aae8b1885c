/*
 * In-progress stage holding the type, a restart flag, and an optional session id and timestamp;
 * getState returns GameState_InProgress, and the title bar is shown for it.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.GameState
import hippo.message.ai_tutor_im.message.kotlin.GameType

class InProgressState(val gameType: GameType, val restarted: Boolean, val sessionId: String?, val timestamp: Long?) : ContentModel(), GameStage {
    override fun getState() = GameState.GameState_InProgress
}
