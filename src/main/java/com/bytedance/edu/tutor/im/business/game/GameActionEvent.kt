package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.GameOperationType

/**
 * Game event for an operation the user took on a card.
 */
class GameActionEvent(val action: GameOperationType) : ContentModel(), GameEvent
