/*
 * Handles the result of picking a game. When both game and script are present, it clears the
 * container's game picker fragment and game emotion view. It then sends a GameMessage through the
 * container's event dispatcher. If either value is null nothing changes; with no dispatcher the
 * views are still cleared but no message is sent.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.im.business.game.GameMessage
import com.bytedance.edu.tutor.im.common.component.HippoMessageEventDispatcher
import hippo.api.common.strategy_llm_game_common.kotlin.Game
import hippo.api.common.strategy_llm_game_common.kotlin.Script

internal class GameResultCallback(private val container: ChatTabMessagePanelContainer) : (Game?, Script?) -> Unit {

    override fun invoke(game: Game?, script: Script?) {
        onGameResult(game, script)
    }

    fun onGameResult(game: Game?, script: Script?) {
        if (game != null && script != null) {
            container.chooseGameFragment = null
            container.gameEmotionView = null
            val hippoMessageEventDispatcher: HippoMessageEventDispatcher? = container.eventDispatcher
            if (hippoMessageEventDispatcher != null) {
                hippoMessageEventDispatcher.dispatch(GameMessage(game, script))
            }
        }
    }
}
