package com.bytedance.edu.tutor.im.business.game

import hippo.message.ai_tutor_im.message.kotlin.GameState

/**
 * Game message that reports which GameState it represents.
 */
interface GameStage : GameMessage {
    fun getState(): GameState
}
