/*
 * Starts a chosen game by clearing the chat's game chooser and emotion view references, then
 * dispatching a StartGameEvent if a dispatcher exists.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.im.business.game.StartGameEvent
import hippo.api.common.strategy_llm_game_common.kotlin.Game
import hippo.api.common.strategy_llm_game_common.kotlin.Script

class StartGameCallback(private val chat: ChatTabMessagePanelContainer) : (Game?, Script?) -> Unit {
    override fun invoke(game: Game?, script: Script?) {
        // With a null game or script, nothing is cleared and no event is sent.
        if (game == null || script == null) return
        chat.chooseGameFragment = null
        chat.gameEmotionView = null
        chat.eventDispatcher?.dispatch(StartGameEvent(game, script))
    }
}
