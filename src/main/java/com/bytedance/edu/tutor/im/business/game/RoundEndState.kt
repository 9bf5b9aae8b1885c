package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.GameState
import hippo.message.ai_tutor_im.message.kotlin.GameType

/**
 * Round-end stage; the title bar stays visible. summary and roundTime may be null. Input opens
 * again at the round's end unless keepInputDisabled is set.
 */
class RoundEndState(val gameType: GameType, val summary: String?, val roundTime: Long?, val keepInputDisabled: Boolean = false) : ContentModel(), GameStage {
    override fun getState() = GameState.GameState_RoundEnd
}
