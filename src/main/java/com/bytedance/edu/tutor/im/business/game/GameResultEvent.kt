package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel

/**
 * Game event that carries the result text of a finished round.
 */
class GameResultEvent(val result: String?) : ContentModel(), GameEvent
