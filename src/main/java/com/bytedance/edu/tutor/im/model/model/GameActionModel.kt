package com.bytedance.edu.tutor.im.model.model

import hippo.message.ai_tutor_im.message.kotlin.GameOperationType

/**
 * A game operation the user took on a card (prepare, exit and so on).
 */
class GameActionModel(val action: GameOperationType) : ContentModel()
