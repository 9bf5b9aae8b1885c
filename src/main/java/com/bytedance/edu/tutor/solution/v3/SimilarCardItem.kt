package com.bytedance.edu.tutor.solution.v3

import android.content.Context
import com.bytedance.edu.tutor.im.common.card.CardSelectionHelper
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.edu.tutor.guix.selectable.chat.SelectTextInfo

/**
 * 说明：SimilarResultFragment 使用的 CardSelectionHelper 实现
 */
class SimilarCardItem (
    entity: BaseCardItemEntity<*>,
    context: Context,
    cardController: BaseCardController,
    contentList: List<SelectTextInfo>
) : CardSelectionHelper(context, cardController, entity, contentList) {
}
