/*
 * Event carrying a game type; GameModeTitleView dispatches it when the player exits.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.GameType

class GameTypeEvent(val gameType: GameType) : ContentModel(), GameEvent
