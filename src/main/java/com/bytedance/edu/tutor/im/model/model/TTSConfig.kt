/*
 * Holds optional callbacks that produce speech text for a reply's content, its mounted options,
 * its in-bubble options and the whole bubble. Only the setter methods can assign these fields, and
 * calling a setter again replaces the earlier callback. TTSBuilder.configureTTS creates one and
 * fills it with apply.
 */
package com.bytedance.edu.tutor.im.model.model

/**
 * 语音播报函数回调
 */
class TTSConfig {

    /**
     * 回复的内容播报
     */
    var contentTTS: (()->String)? = null
        private set

    /**
     * 挂件选择器
     */
    var mountOptTTS: (()->String)? = null
        private set

    /**
     * 气泡选择器
     */
    var insideOptTTS: (()->String)? = null
        private set

    /**
     * 整体气泡播报
     */
    var wholeTTS: (()->String)? = null
        private set

    fun ttsContent(func: () -> String){
        contentTTS = func
    }

    fun ttsMountOpt(func: () -> String){
        mountOptTTS = func
    }

    fun ttsInsideOpt(func: () -> String){
        insideOptTTS = func
    }

    fun wholeTTS(func: () -> String){
        wholeTTS = func
    }
}
