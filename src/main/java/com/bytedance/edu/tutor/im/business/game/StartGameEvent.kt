/*
 * Event carrying a Game and an optional Script that is null by default, with no logic of its own.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.api.common.strategy_llm_game_common.kotlin.Game
import hippo.api.common.strategy_llm_game_common.kotlin.Script

class StartGameEvent(val game: Game, val script: Script? = null) : ContentModel(), GameEvent
