/*
 * The base for card entities. bindData parses a JSON string into content of the subclass's generic
 * type and stores the message. config builds a TTSBuilder whose lambdas back the getters. Each
 * getter invokes one lambda and falls back to an empty string, null, or a fixed Boolean when
 * config was never called. The generic type is read from the direct superclass, so only a subclass
 * that fixes T to a plain class, such as IntegerCardItem, gets typed parsing.
 */
package com.bytedance.edu.tutor.im.model.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import java.lang.reflect.ParameterizedType

open class BaseCardItemEntity<T> {
  /**
   * Until bindData runs, type stays -1, which isSupportVoice treats as false.
   */
  var baseCardMsg: BaseCardMsg = BaseCardMsg(type = -1)

  var content: T? = null
  private var entityDSL: TTSBuilder? = null

  fun config(config: TTSBuilder.() -> Unit) {
    // Each call replaces the previous builder rather than merging into it.
    entityDSL = TTSBuilder().apply(config)
  }


  fun bindData(content: String, baseCardMsg: BaseCardMsg) {
    // A parse failure leaves content null, but baseCardMsg is still replaced.
    this.content = tryGetContent(content)
    this.baseCardMsg = baseCardMsg
  }

  //获取tts文本
  fun getSpeechText(): String {
    // A set wholeTTS wins over contentTTS, even when it returns an empty string.
    return if (entityDSL?.ttsConfig?.wholeTTS != null) {
      entityDSL?.ttsConfig?.wholeTTS?.invoke() ?: ""
    } else {
      entityDSL?.ttsConfig?.contentTTS?.invoke() ?: ""
    }
  }

  //获取内容区域的tts文本
  fun getContentSpeech(): String {
    return entityDSL?.ttsConfig?.contentTTS?.invoke() ?: ""
  }

  //获取挂载选项的tts文本
  fun getMountOptSpeechText(): String {
    return entityDSL?.ttsConfig?.mountOptTTS?.invoke() ?: ""
  }

  fun getInsideOptSpeechText(): String {
    return entityDSL?.ttsConfig?.insideOptTTS?.invoke() ?: ""
  }

  //获取曝光的选项文本
  fun getExposureOptionText(): List<String>? {
    return entityDSL?.optionsTts?.invoke()
  }

  //获取流式内容的文本
  fun getStreamableContentText(): String {
    return entityDSL?.contentTts?.invoke() ?: ""
  }

  fun getThinkingStreamableContentText(): String {
    return entityDSL?.insideOptTts?.invoke() ?: ""
  }

  //调试的时候使用，获取当前卡片内部的文本
  fun getDebugTextInfo(): String {
    // Falls back to the raw message content when no lambda is set or it returns null.
    return entityDSL?.mountOptTts?.invoke() ?: baseCardMsg.content ?: ""
  }

  fun canInterceptStream(): Boolean {
    // Defaults to true when config was never called.
    return entityDSL?.enabled ?: true
  }

  fun mockStreamConfig(): MockStreamConfig? {
    return entityDSL?.mockStreamConfig
  }

  open fun isSupportVoice(): Boolean {
    return when (baseCardMsg.type) {
      // Only these type codes report voice support, for example 11 gives true and 3 gives false;
      // subclasses may override this.
      1, 2, 7, 8, 16, 22, 11, 26, 23, 24, 25, 27 -> true
      else
      -> false
    }
  }

  //是否支持保存图片
  fun isSupportSaveImage(): Boolean {
    return entityDSL?.mockEnabled ?: false
  }

  fun isNoNeedDiffRefresh(): Boolean {
    return entityDSL?.streamingEnabled ?: false
  }

  private fun entityClass(): Class<T>? {
    val parameterizedType =
      this::class.java.genericSuperclass as? ParameterizedType
    // A type argument such as List<X> is a ParameterizedType, not a Class, so the result is null.
    return parameterizedType?.actualTypeArguments?.getOrNull(0) as? Class<T>
  }

  // 取不到子类声明的泛型类型时，按通用类型解析
  private fun tryGetContent(content: String): T? = try {
    // With no Class, the TypeToken<Any?> type makes Gson produce maps, lists and primitives.
    Gson().fromJson(content, entityClass() ?: object : TypeToken<Any?>() {}.type)
  } catch (e: Exception) {
    // Any parse exception is logged and swallowed, and content becomes null.
    ALog.e("BaseCardItemEntity", "tryGetCardContent 失败 ${e.message}")
    null
  }

  companion object
}
