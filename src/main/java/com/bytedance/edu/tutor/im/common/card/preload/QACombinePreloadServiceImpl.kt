/*
 * Preloads card_combine_qa_chat with UltimateInflater only after canInflate accepts that layout;
 * otherwise the call has no effect.
 */
package com.bytedance.edu.tutor.im.common.card.preload

import com.bytedance.edu.tutor.card.QACombinePreloadService
import com.bytedance.otis.ultimate.inflater.UltimateInflater

class QACombinePreloadServiceImpl : QACombinePreloadService {
    override fun preload(fromQA: Boolean) {
        if (UltimateInflater.canInflate(R.layout.card_combine_qa_chat)) {
            UltimateInflater.preload(R.layout.card_combine_qa_chat)
        }
    }
}
