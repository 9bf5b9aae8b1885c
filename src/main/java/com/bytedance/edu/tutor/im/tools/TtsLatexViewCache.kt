/*
 * Keeps one StreamingTTSCreator per tts id, created lazily with the application context and
 * returned on later lookups, so a reused list row gets the same creator until removeTtsLatexView
 * drops it.
 */
package com.bytedance.edu.tutor.im.tools

import com.bytedance.edu.tutor.tools.context
import com.edu.ev.latex.android.g.StreamingTTSCreator

/**
 * 处理列表复用时，latex 不会去和即将生成的对齐
 * 会在这里进行缓存
 */
object TtsLatexViewCache {

    private val ttsViewCache: MutableMap<String,StreamingTTSCreator> = LinkedHashMap()

    fun getTtsLatexView(ttsId: String): StreamingTTSCreator {
        var creator = ttsViewCache[ttsId]
        if (creator == null) {
            creator = StreamingTTSCreator(context())
            ttsViewCache[ttsId] = creator
        }
        return creator
    }

    fun removeTtsLatexView(ttsId: String) {
        ttsViewCache.remove(ttsId)
    }
}
