/*
 * Backs the image prompt page: it fetches up to three recommended prompts for the image and falls
 * back to configured defaults, and it sends whatever the user picks, types or says on to a result.
 * requestPrompt, or its early-exit paths, always ends in updatePrompts, which clears isLoading,
 * publishes the list and sets isFakePrompt. Voice and keyboard input arrive through onImEvent,
 * while taps on a recommendation call sendPrompt directly. sendPrompt either hands the result back
 * through dispatchResult or opens the result page. The isFakePrompt, lastPromptText and
 * hasSentResult values it leaves behind are later read by buildLeaveReportParams for the leave
 * report.
 */
package com.bytedance.edu.tutor.adapter.generalvision.viewmodel

import android.app.Activity
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.adapter.generalvision.tracker.GeneralVisionTracker
import com.bytedance.edu.common.roma.util.RomaRouter
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.im.common.message.InputResultMessage
import com.bytedance.edu.tutor.im.common.message.LongPressVoiceMessage
import com.bytedance.edu.tutor.im.common.message.ReplaceableTextMessage
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.roma.GeneralVisionPromptSchemeModel
import com.bytedance.edu.tutor.roma.GeneralVisionResultSchemeModel
import com.bytedance.edu.tutor.roma.ImageTransitionInfo
import com.bytedance.edu.tutor.settings.GeneralVisionPromptConfig
import com.bytedance.edu.tutor.settings.GeneralVisionPromptSettings
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.edu.tutor.voice.input.LongPressOption
import com.bytedance.edu.tutor.voice.input.LongPressVoiceIntentListener
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.common.question_search_common.kotlin.GeneralCameraSource
import hippo.api.turing.question_search.question.kotlin.GetRecommendPromptRequest
import hippo.turing.question_search.api.QuestionSearchApiService
import java.util.UUID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withTimeout

/**
 * Prompt 页面 ViewModel
 */
class GeneralVisionPromptViewModel(private val schemeModel: GeneralVisionPromptSchemeModel?) : ViewModel() {

  /**
   * Prompt 设置项
   */
  private val configLazy = lazy { SettingsManager.obtain(GeneralVisionPromptSettings::class.java).generalVisionPromptConfig }

  /**
   * The settings object is looked up once, on first use, and then reused for the rest of this
   * ViewModel's life.
   */
  private fun getPromptConfig(): GeneralVisionPromptConfig = configLazy.value

  /**
   * Set with .value in showLoading, so that call must run on the main thread; updatePrompts clears
   * it with postValue.
   */
  val isLoading = MutableLiveData<Boolean>()
  /**
   * Only updatePrompts fills this, always with a list capped at three entries.
   */
  val prompts = MutableLiveData<List<Any>>()
  /**
   * Starts as DONE and afterwards mirrors the last long-press state received from the IM layer.
   */
  val longPressOption = MutableStateFlow(LongPressOption.DONE)

  // 标记是否已从该页面跳转出去
  val hasSentResult = MutableLiveData<Boolean>()

  // 用于通知页面返回
  val backEventChannel = Channel<Int>()

  // 标记是否为默认推荐 Prompt
  var isFakePrompt: Boolean = false

  // 记录上一次用户输入的 query
  private var lastPromptText: String? = null

  // 用于上报时长统计的进入时间
  private val pageEnterTime = SystemClock.elapsedRealtime()

  // 用于提供入参的图片转图片预览的参数
  var imageTransitionProvider: (() -> ImageTransitionInfo)? = null

  fun showLoading() {
    isLoading.value = true
  }

  // 请求网络获取 Prompt, 超时或者失败会使用默认Prompt
  fun requestPrompt() {
    // Both values are required; if either is null or empty the network call is skipped and the
    // defaults are shown at once.
    val uniqueKey = schemeModel?.uniqueKey
    val imageUrl = schemeModel?.url
    if (uniqueKey.isNullOrEmpty() || imageUrl.isNullOrEmpty()) {
      TutorLogger.instance.error(TAG, "[requestPrompt] schemeModel param is invalid uniqueKey = $uniqueKey, imageUrl = $imageUrl")
      updatePrompts(null)
      return
    }
    val cameraSource = if (schemeModel != null) {
      when {
        // Any conversationId other than empty or "0" counts as coming from the Q&A tab, so "123"
        // gives QaTab and "0" gives CameraTab.
        !schemeModel.conversationId.isNullOrEmpty() && schemeModel.conversationId != "0" -> GeneralCameraSource.QaTab
        else -> GeneralCameraSource.CameraTab
      }
    } else GeneralCameraSource.Unknown
    // 读取配置的超时
    val timeOut = getPromptConfig().promptTimeOut * 1000L
    // promptTimeOut is read as seconds and converted to milliseconds, so a setting of 3 gives
    // 3000.
    TutorLogger.instance.debug(TAG, "[requestPrompt] start, url = $imageUrl, uniqueKey = $uniqueKey, timeOut = $timeOut")
    viewModelApiCall {
      apiCall {
        // If the request runs past timeOut, withTimeout cancels the block by throwing, so
        // updatePrompts(finalResult) below is not reached on this path.
        val finalResult = withTimeout(timeOut) {
          val result = QuestionSearchApiService.getRecommendPromptSync(GetRecommendPromptRequest(listOf(uniqueKey), cameraSource))
          TutorLogger.instance.debug(TAG, "[requestPrompt] result, response: $result")
          // A failed status and an empty list both produce null, which updatePrompts turns into
          // the default prompts.
          if (!result.statusInfo.isSuccess()) {
            TutorLogger.instance.debug(TAG, "[requestPrompt] statusInfo fail, ${result.statusInfo}")
            null
          } else if (result.prompts.isNullOrEmpty()) {
            TutorLogger.instance.debug(TAG, "[requestPrompt] prompts is empty") // 这里是服务端返回了空列表
            null // 返回null会走默认Prompt
          } else {
            TutorLogger.instance.debug(TAG, "[requestPrompt] success prompt = ${result.prompts}")
            result.prompts
          }
        }
        // 赋值成功状态
        updatePrompts(finalResult)
      }
      // The failure path also ends in updatePrompts, so the loading state is cleared on success
      // and on error alike.
      onError { err ->
        // 赋值默认状态
        TutorLogger.instance.debug(TAG, "[requestPrompt] fail, ${err.message}")
        updatePrompts(null)
      }
    }
  }

  /**
   * prompts 取值
   *    取prompts 有效值, 优先接口返回,否则取默认值
   */
  fun updatePrompts(promptsResult: List<String>?) {
    // prompts数量不为3视为无效Prompt
    val isInvalid = promptsResult.isNullOrEmpty() || promptsResult.size != 3
    // A response is only used when it has exactly three entries; 2 or 4 server prompts are treated
    // as fake and replaced by the defaults.
    isFakePrompt = isInvalid
    val tempPrompts = (if (isInvalid) null else promptsResult) ?: getPromptConfig().defaultPrompts
    // Caps the default list too, so a config with five defaults still shows three.
    val finalPrompts = tempPrompts.take(3)
    // postValue lets this run from the request coroutine as well as from the main thread.
    isLoading.postValue(false)
    prompts.postValue(finalPrompts)
    GeneralVisionTracker.trackItemShowWithType(itemType = "rob_question", model = schemeModel, list = finalPrompts,
        params = mutableMapOf("is_fake" to if (isFakePrompt) 1 else 0))
  }

  // 监听 IM相关回调
  fun onImEvent(event: BaseModel) {
    when (event) {
      is LongPressVoiceMessage -> {
        // 长按直接开启输入并设置输入模式为长按
        longPressOption.value = event.longPressOption
        // Only PRESS starts a voice task, with a fresh random id; every other option just updates
        // the flow.
        when (event.longPressOption) {
          LongPressOption.PRESS -> {
            event.listener?.onTaskPrepare(UUID.randomUUID().toString(), "")
          }
          else -> {}
        }
      }
      is InputResultMessage -> {
        // 语音识别结果
        val prompt = event.result.text
        // Blank recognition results show a toast and send nothing, so the page stays open.
        if (prompt.isNotEmpty()) {
          // 设置输入
          sendPrompt(prompt, false)
        } else {
          TutorLogger.instance.debug(TAG, "[handlePromptSend] voice prompt is empty")
          ToastManager.showToast("未识别到内容")
        }
      }
      is ReplaceableTextMessage -> {
        // 键盘发送 Prompt
        sendPrompt(event.text, false)
      }
    }
  }

  // 发送 Prompt 文本
  fun sendPrompt(prompt: String?, fromPrompt: Boolean) {
    TutorLogger.instance.debug(TAG, "[handlePromptSend] prompt: $prompt")
    // Taps on recommendations are not stored, so the leave report only carries typed or spoken
    // text.
    if (!fromPrompt) {
      // 记录 query
      lastPromptText = prompt
    }
    val schemeModelUrl = schemeModel?.url ?: ""
    val schemeModelUri = schemeModel?.uri ?: ""
    val schemeModelImagePath = schemeModel?.imagePath
    // The preview transition info is serialized to JSON; if serialization throws, the prompt is
    // still sent without it.
    val base64 = imageTransitionProvider?.invoke()?.let {
      try {
        GsonFactory.toJson(it)
      } catch (e: Exception) {
        e.printStackTrace()
        null
      }
    }
    val schemeModelIntend = schemeModel?.intend
    val resultSchemeModel = GeneralVisionResultSchemeModel(uri = schemeModelUri, url = schemeModelUrl,
        imagePath = schemeModelImagePath, prompt = prompt, imageTransitionInfo = base64,
        promptSendFromRecommend = fromPrompt, intend = schemeModelIntend)
    // 能回传结果时直接回传,否则跳转结果页
    val isBackForResult = GeneralVisionPromptSchemeModel.dispatchResult(
        schemeModel?.conversationId, resultSchemeModel)
    // true means a waiting caller matched by conversationId took the result, so the page asks its
    // host to finish with RESULT_OK instead of opening a new page.
    if (isBackForResult) {
      backEventChannel.trySend(Activity.RESULT_OK)
      TutorLogger.instance.debug(TAG, "[handlePromptSend] send result: go back to callback")
    } else {
      TutorLogger.instance.debug(TAG, "[handlePromptSend] send result: enter result page")
      RomaRouter.open(resultSchemeModel)
    }
    // 标记已经跳转页面
    hasSentResult.value = true
    val action = if (fromPrompt) "rob_question" else "submit"
    val params = mutableMapOf<String, Any?>("is_fake" to if (isFakePrompt) 1 else 0).apply {
      if (fromPrompt && !prompt.isNullOrEmpty()) {
        put("recommend_text", listOf(prompt))
        // Rank is the 1-based position in the shown list, so tapping the second prompt reports
        // [2]; a text that is not in the list reports no rank.
        val rank = (this@GeneralVisionPromptViewModel.prompts.value?.indexOf(prompt))
        if (rank != null && rank >= 0) {
          put("recommend_rank", listOf(rank + 1))
        }
      } else {
        put("input_text", prompt)
      }
    }
    GeneralVisionTracker.trackButtonClick(action, schemeModel, params = params)
  }

  // 构建页面离开打点所需参数
  fun buildLeaveReportParams(input: String?): Map<String, Any?> {
    // Reuses the isFakePrompt flag set when the prompts were shown.
    val params = mutableMapOf<String, Any?>("is_fake" to if (isFakePrompt) 1 else 0)
    // Milliseconds since this ViewModel was created, measured on the monotonic clock.
    val stayTime = SystemClock.elapsedRealtime() - pageEnterTime
    params["stay_time"] = stayTime
    // leave_reason 需要判断是否已返回结果
    params["leave_reason"] = if (hasSentResult.value == true) "next" else "other"
    params["loading_time"] = 0
    // The last sent typed or spoken text wins, and the current input box text is the fallback; if
    // both are empty, input_text is null.
    val text = lastPromptText.takeIf { !it.isNullOrEmpty() }
      ?: input.takeIf { !it.isNullOrEmpty() }
    params["input_text"] = text
    return params
  }

  companion object {
    private const val TAG = "general_vision_tag"
  }

}
