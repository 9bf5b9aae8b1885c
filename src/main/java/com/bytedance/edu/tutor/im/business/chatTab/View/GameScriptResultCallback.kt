/*
 * Handles a game pick made from emotion content. With a non-null game and script, it dismisses the
 * emotion content and clears the container's game emotion view and picker fragment. It then sends
 * a GameMessage only when there is no account gate or the gate allows it. A null game or script
 * leaves everything as it was.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.account.AccountGate
import com.bytedance.edu.tutor.im.business.game.GameMessage
import com.bytedance.edu.tutor.im.common.component.HippoMessageEventDispatcher
import com.bytedance.edu.tutor.im.emotion.EmotionSelectContent
import hippo.api.common.strategy_llm_game_common.kotlin.Game
import hippo.api.common.strategy_llm_game_common.kotlin.Script

internal class GameScriptResultCallback(
    private val emotion: EmotionSelectContent,
    private val container: ChatTabMessagePanelContainer,
    private val accountGate: AccountGate?
) : (Game?, Script?) -> Unit {

    override fun invoke(game: Game?, script: Script?) {
        onGameScriptResult(game, script)
    }

    fun onGameScriptResult(game: Game?, script: Script?) {
        if (game != null && script != null) {
            emotion.dismiss()
            container.gameEmotionView = null
            container.chooseGameFragment = null
            // A gate that refuses still leaves the emotion dismissed and both views cleared; only
            // the message is held back.
            if (accountGate == null || accountGate.isAllowed()) {
                val eventDispatcher: HippoMessageEventDispatcher? = container.eventDispatcher
                if (eventDispatcher != null) {
                    eventDispatcher.dispatch(GameMessage(game, script))
                }
            }
        }
    }
}
