/*
 * Starts a game picked in the game mode popup: dismisses the popup, clears the chat's view
 * references, then dispatches a StartGameEvent.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.account.VisitorModeType
import com.bytedance.edu.tutor.im.business.game.StartGameEvent
import com.bytedance.edu.tutor.im.emotion.GameModeChoosePop
import hippo.api.common.strategy_llm_game_common.kotlin.Game
import hippo.api.common.strategy_llm_game_common.kotlin.Script

class StartGameWithEmotionCallback(
    private val gameModeChoosePop: GameModeChoosePop,
    private val chat: ChatTabMessagePanelContainer,
    private val visitorModeType: VisitorModeType?
) : (Game?, Script?) -> Unit {
    override fun invoke(game: Game?, script: Script?) {
        if (game == null || script == null) return
        gameModeChoosePop.dismiss()
        chat.gameEmotionView = null
        chat.chooseGameFragment = null
        // The popup and views are cleared even when checkEnable fails and no event is sent; a null
        // visitor mode skips the check.
        visitorModeType?.let {
            if (!it.checkEnable()) return
        }
        chat.eventDispatcher?.dispatch(StartGameEvent(game, script))
    }
}
