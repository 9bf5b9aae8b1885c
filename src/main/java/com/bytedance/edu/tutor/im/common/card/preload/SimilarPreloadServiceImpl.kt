/*
 * Preloads card_question_similar through UltimateInflater, guarded by canInflate so that a layout
 * it cannot handle is skipped.
 */
package com.bytedance.edu.tutor.im.common.card.preload

import com.bytedance.edu.tutor.card.SimilarPreloadService
import com.bytedance.otis.ultimate.inflater.UltimateInflater

class SimilarPreloadServiceImpl : SimilarPreloadService {
    override fun preload() {
        if (UltimateInflater.canInflate(R.layout.card_question_similar)) {
            UltimateInflater.preload(R.layout.card_question_similar)
        }
    }
}
