package com.bytedance.edu.tutor.im.model.model

class TTSBuilder {

    /**
     * TTS 总的实现
     */
    var ttsConfig: TTSConfig? = null
        private set

    /**
     * TTS 消息内容播报
     */
    var contentTts: (() -> String)? = null
        private set

    /**
     * TTS 外部气泡选项
     */
    var mountOptTts: (() -> String)? = null
        private set

    /**
     * TTS 气泡内部选项
     */
    var insideOptTts: (() -> String)? = null
        private set

    /**
     * 气泡内部选项是否包含在气泡内容一起播放，二者必须冲突
     */
    var optionsTts: (() -> List<String>?)? = null
        private set

    /**
     * 是否开启 TTS 功能
     */
    var enabled = true

    /**
     * 是否模拟 TTS 流
     */
    var mockEnabled = false

    /**
     * Mock tts 配置
     */
    var mockStreamConfig: MockStreamConfig? = null

    /**
     * 使用流式TTS
     */
    var streamingEnabled = false

    /**
     * Builds a fresh TTSConfig on every call and replaces any earlier one rather than merging with
     * it.
     */
    fun configureTTS(func: TTSConfig.() -> Unit) {
        val config = TTSConfig().apply(func)
        ttsConfig = config
    }

    /** The same as [configureTTS], under the name other cards use. */
    fun ttsConfig(func: TTSConfig.() -> Unit) = configureTTS(func)


    /**
     * Stores the lambda without running it and replaces any earlier content callback.
     */
    fun setContentTTS(func: () -> String) {
        this.contentTts = func
    }

    fun setOptionsTTS(func: () -> List<String>?) {
        optionsTts = func
    }
}
