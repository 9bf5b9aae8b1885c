/*
 * Preloads card_qa_simple_chat through UltimateInflater when canInflate accepts that layout, and
 * otherwise does nothing.
 */
package com.bytedance.edu.tutor.im.common.card.preload

import com.bytedance.edu.tutor.card.QAChatPreloadService
import com.bytedance.otis.ultimate.inflater.UltimateInflater

class QAChatPreloadServiceImpl : QAChatPreloadService {
    override fun preload() {
        if (UltimateInflater.canInflate(R.layout.card_qa_simple_chat)) {
            UltimateInflater.preload(R.layout.card_qa_simple_chat)
        }
    }
}
