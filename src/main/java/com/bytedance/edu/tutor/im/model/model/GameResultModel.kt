package com.bytedance.edu.tutor.im.model.model

/**
 * The result text of a finished game round.
 */
class GameResultModel(val result: String?) : ContentModel()
