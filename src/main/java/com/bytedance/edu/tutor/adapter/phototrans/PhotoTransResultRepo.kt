/*
 * Fetches photo translations from the server and keeps, in one process-wide object, their results,
 * downloaded bitmaps, streamed VLM translation progress and per-translation state configs. The
 * plain path sends one synchronous request and caches a successful result under its language pair.
 * The VLM path starts one lazy IO coroutine per vlmKey, registering its Job and a replay lambda
 * first. Each streamed chunk goes into a shared VlmTransResult that is handed to the callback on
 * the main thread. A key's presence in vlmJobs marks a stream not yet stopped: stopping removes
 * it, which silences the final callback and lets resumeVlmRequest replay the stream.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import android.graphics.Bitmap
import android.net.Uri
import com.bytedance.edu.tutor.adapter.phototrans.model.PhotoTransStateConfigModel
import com.bytedance.edu.tutor.adapter.phototrans.model.VlmStateResult
import com.bytedance.edu.tutor.adapter.phototrans.model.VlmStateType
import com.bytedance.edu.tutor.adapter.phototrans.model.VlmTransResult
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.image.loadBitmap
import com.bytedance.edu.tutor.questionsearch.BrisaBexStreamApi
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.ies.bullet.kit.resourceloader.util.ResourceUrlValidator
import com.ixlaren.photo.upload.BitmapCache
import com.ixlaren.photo.upload.BitmapUtils2
import com.ss.android.agilelogger.ALog
import com.ss.android.common.util.NetworkUtils
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.pic_translate.kotlin.GenUniqueIdentifierRequest
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateStatusRequest
import hippo.api.ai_tutor.pic_translate.kotlin.PicTranslateRequest
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateStatus
import hippo.api.ai_tutor.pic_translate.kotlin.VlmPicTranslateRequest
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

object PhotoTransResultRepo {

  /**
   * Keyed by buildCacheKey, so only the latest result per language pair is kept; only
   * requestServerTranslate fills it.
   */
  private val translateResultCache = ConcurrentHashMap<String, PhotoTransResult>()

  /**
   * Holds bitmaps that loadBitmap downloaded over http; bitmaps read from local files are not
   * stored here.
   */
  private val bitmapCache = ConcurrentHashMap<String, Bitmap>()

  /**
   * Unknown ids are not added on read; getStateConfig builds a default instead.
   */
  private val stateConfigMap = mutableMapOf<Long, PhotoTransStateConfigModel>()

  /**
   * Holds the stream job of each vlmKey. The key is removed when the stream is stopped by
   * cancelVlmJob, clearVlmData or the no-network check, and the completion handler uses that to
   * decide whether to call back.
   */
  @JvmField
  val vlmJobs: MutableMap<String, Job> = ConcurrentHashMap()
  /**
   * Holds the accumulating result of each live stream, created on its first chunk and removed when
   * the stream completes.
   */
  @JvmField
  val vlmTransResults: MutableMap<String, VlmTransResult> = ConcurrentHashMap()
  /**
   * Holds the last stage and finish flag of each vlmKey; unlike the other VLM maps, it keeps
   * entries after a stream ends and is emptied only by clearCaches.
   */
  @JvmField
  val vlmStateResults: MutableMap<String, VlmStateResult> = ConcurrentHashMap()// 转换成map,key=uuid


  /**
   * Sends imageUrl as the image data and returns a result with a null message on success, or null
   * with the server's status message on failure. An empty imageUrl returns null to null without a
   * request.
   */
  suspend fun requestServerTranslate(
    sourceLang: TranslateLanguage,
    targetLang: TranslateLanguage,
    translateId: Long?,
    imageUrl: String?,
    originUrl: String?,
    vlmTranslateId: Long?,
    displayOriginImage: Boolean?
  ): Pair<PhotoTransResult?, String?> {
      ALog.i("PHOTO_TRANS_TAG", "requestServerTranslate: transId=$translateId, source=$sourceLang, target=$targetLang, vlmTranslateId=$vlmTranslateId")
      if (imageUrl.isNullOrEmpty()) {
          ALog.e("PHOTO_TRANS_TAG", "load local image fail:")
          return null to null
      }
      val resp = try {
          // picTranslateId takes vlmTranslateId if set, then translateId, then 0, and originUrl is
          // sent as the uuid.
          BrisaBexApiService.picTranslateSync(PicTranslateRequest(
                  imgBase64 = imageUrl,
                  targetLanguage = targetLang,
                  sourceLanguage = sourceLang,
                  picTranslateId = vlmTranslateId ?: translateId ?: 0L,
                  uuid = originUrl.orEmpty(),
                  isInitial = displayOriginImage

          )).also {
            ALog.i("PHOTO_TRANS_TAG", "request translate success: $it")
          }

      } catch (e: Throwable) {
        ALog.e("PHOTO_TRANS_TAG", "request translate fail", e)
        // Any failure of the call becomes a null response, so the caller gets null to null.
        null
      }

      val data = resp?.picTranslateDetail
      val status = resp?.statusInfo
      // A missing response, status or detail, or a non-success status, all yield no result, and
      // the message is non-null only when the server sent a status.
      return if (resp == null || status == null || !status.isSuccess() || data == null) {
          null to resp?.statusInfo?.statusMsg
      } else {
          // Caching the result lets getCachedResult return it later for the same language pair.
          PhotoTransResult(
                  translateId = data.picTranslateId,
                  resultUrl = data.resultImgUrl,
                  originUrl = data.imgUrl,
                  sourceLanguage = sourceLang,
                  targetLanguage = targetLang,
                  serverMessage = data.showMsg,
                  paragraphTransRes = data.translateResult
          ).also { cacheResult(it) } to null
      }
  }

   /**
    * Returns the server-generated identifier, or null when the call throws, the status is missing
    * or unsuccessful, or no id comes back.
    */
   suspend fun requestServerTranslateUniqueId(): Long? {
    val resp = try {
      TutorLogger.d("PhotoTransVLM", "requestServerTranslateUniqueId request")
      BrisaBexApiService.genUniqueIdentifierSync(GenUniqueIdentifierRequest()).also {
        TutorLogger.d("PhotoTransVLM", "requestServerTranslateUniqueId success: $it")
      }
    } catch (e: Throwable) {
      TutorLogger.e("PhotoTransVLM", "requestServerTranslateUniqueId fail，msg:$e")
      null
    }
    val status = resp?.statusInfo
    val data = resp?.identfierId

    return if (resp == null || status == null || !status.isSuccess() || data == null) {
      null
    } else {
      data
    }
  }

  /**
   * The job starts lazily, so it is in vlmJobs and vlmRequests before any stream code runs; a
   * second call with the same vlmKey replaces both entries.
   */
  fun requestServerVlmTranslate(
    sourceLang: TranslateLanguage,
    targetLang: TranslateLanguage,
    imageData: String,
    vlmTranslateId: Long,
    uuid: String,
    vlmKey: String,
    resultCallback: (VlmTransResult) -> Unit
  ) {
    TutorLogger.d("PhotoTransVLM"
      ,"requestServerVLMTranslate sourceLang=$sourceLang targetLang=$targetLang vlmTranslateId=$vlmTranslateId uuid=$uuid uuidKey=$vlmKey"
    )
    val job = GlobalScope.launch(Dispatchers.IO, start = CoroutineStart.LAZY) {
      try {
        BrisaBexStreamApi.getVlmPicTranslateSync(
          VlmPicTranslateRequest(
            imageData,
            targetLang,
            sourceLang,
            vlmTranslateId,
            uuid
          )
        ).onStart {
          TutorLogger.d("PhotoTransVLM", "stream start uuidKey=${vlmKey}")
        }.onCompletion { cause ->// 连接失败/停止都会走到此处
          TutorLogger.d("PhotoTransVLM", "stream completion uuidKey=${vlmKey}")
          // Runs on normal end, failure and cancellation; a stream that sent no chunks still
          // reports a fresh VlmTransResult.
          val value = vlmTransResults[vlmKey] ?: VlmTransResult()
          // Clearing segment keeps the final callback from adding text again, and an errored
          // stream stays unfinished.
          value.segment = ""
          if (value.stage != VlmStateType.STATE_ERROR) {
            value.isFinish = true
          }
          vlmStateResults[vlmKey]?.let {
            it.stage = value.stage
            it.isFinish = value.isFinish
          }
          // Streams stopped by cancelVlmJob, clearVlmData or the no-network check have lost their
          // key, so they get no final callback.
          if (vlmJobs.containsKey(vlmKey)) {//不等于null，说明没被主动停止，走callback
            withContext(Dispatchers.Main) {
              resultCallback.invoke(value)
            }
          }
          // The replay lambda survives only when the flow ended with a cause, so resumeVlmRequest
          // can restart a failed or stopped stream but not a finished one.
          if (cause == null) vlmRequests.remove(vlmKey)
          vlmJobs.remove(vlmKey)
          vlmTransResults.remove(vlmKey)

        }.collect { data ->
          if (!NetworkUtils.isNetworkAvailable(AppContext.context)) {
              TutorLogger.e("PhotoTransVLM","stream no network!")
              // Removing the key before cancelling suppresses the completion callback and leaves
              // the replay lambda in place for resumeVlmRequest.
              vlmJobs.remove(vlmKey)?.cancel()
            return@collect
          }

          // The first chunk creates the result and sends it, still empty, to the callback once
          // before any text is added.
          vlmTransResults[vlmKey] = vlmTransResults[vlmKey] ?: VlmTransResult().also {
              withContext(Dispatchers.Main) {
                  resultCallback.invoke(it)
              }
          }
          val result = vlmTransResults[vlmKey]
          TutorLogger.d("PhotoTransVLM", "uuidKey=$vlmKey result:${JsonConverter.toJson(result)}")

          result?.let { tv ->
            tv.errorCode = data.statusInfo.statusCode
            tv.isFinish = false

            // Once any chunk errors, the stage stays STATE_ERROR and later chunks add no text;
            // status codes 0, 5, 0 keep only the first chunk's text.
            if (data.statusInfo.statusCode == 0 && tv.stage != VlmStateType.STATE_ERROR) {
              tv.segment = data.translateContent
              tv.stage = VlmStateType.STATE_NORMAL
            } else {
              tv.segment = ""
              tv.stage = VlmStateType.STATE_ERROR
            }
            // segmentTotal accumulates every chunk's text, while segment holds only the current
            // chunk's.
            tv.segmentTotal += tv.segment
            vlmStateResults[vlmKey] = VlmStateResult(tv.stage, tv.isFinish)

            // Chunks are collected one at a time, so this puts callbacks at least 50 ms apart.
            delay(50)
            withContext(Dispatchers.Main) {
              resultCallback.invoke(tv)
            }

          }
        }
      } catch (e: Exception) {
          // Cancellation is rethrown so that stopping the job is not reported as an error.
          if (e is CancellationException) throw e
          TutorLogger.e("PhotoTransVLM","requestServerVLMTranslate error: $e")
        GlobalScope.launch(Dispatchers.Main) {
          vlmStateResults[vlmKey]?.let {
              it.stage = VlmStateType.STATE_ERROR
              it.isFinish = false
          }
            resultCallback.invoke(VlmTransResult(stage = VlmStateType.STATE_ERROR, isFinish = false))
        }
      }
    }
    vlmJobs[vlmKey] = job
    // Stores a lambda that repeats this call with the same arguments, which resumeVlmRequest runs.
    vlmRequests[vlmKey] = { requestServerVlmTranslate(sourceLang, targetLang, imageData, vlmTranslateId, uuid, vlmKey, resultCallback) }
    job.start()
  }

  /** The stream of each vlmKey, kept so that a stopped stream can be asked for again. */
  private val vlmRequests = ConcurrentHashMap<String, () -> Unit>()

  /** Asks again for the stream of vlmKey when it was stopped before its end. */
  fun resumeVlmRequest(vlmKey: String) {
    // A key still in vlmJobs has a live stream, so nothing is replayed.
    if (!vlmJobs.containsKey(vlmKey)) {
      vlmRequests[vlmKey]?.invoke()
    }
  }

  /**
   * Reports the server's status message of the translation requested under requestId every 500 ms
   * until the server reports it translated or the call fails.
   */
  suspend fun observeStatus(requestId: String, onStatus: (String) -> Unit) {
    while (true) {
      val result = runCatching {
        BrisaBexApiService.getPicTranslateStatusSync(GetPicTranslateStatusRequest(requestId))
      }.getOrNull() ?: return
      if (!result.statusInfo.isSuccess()) return
      onStatus(result.picTranslateStatusMsg)
      if (result.picTranslateStatus == TranslateStatus.Translated) return
      delay(500)
    }
  }

  /**
   * Returns the last cached result for the language pair, or null.
   */
  fun getCachedResult(
    source: TranslateLanguage,
    target: TranslateLanguage
  ) = translateResultCache[buildCacheKey(source, target)]

  private fun cacheResult(result: PhotoTransResult) {
    translateResultCache[buildCacheKey(result.sourceLanguage, result.targetLanguage)] = result
  }

  private fun buildCacheKey(sourceLang: TranslateLanguage, targetLang: TranslateLanguage): String {
    // Joins the two language values with "_to_", so swapping source and target gives a different
    // key.
    return "${sourceLang.value}_to_${targetLang.value}"
  }

    /**
     * Checks BitmapCache.removeBitmap and then bitmapCache. Otherwise it downloads and caches an
     * http path, or reads any other non-null path as a local file without caching. Failures other
     * than cancellation are logged and give null.
     */
    suspend fun loadBitmap(path: String?): Bitmap? {
        return runCatching {
            ALog.i("PHOTO_TRANS_TAG", "load image: $this")

            val cacheBitmap = path?.let { BitmapCache.removeBitmap(it) ?: bitmapCache[it] }
            if (cacheBitmap != null) {
                ALog.i("PHOTO_TRANS_TAG", "cache loaded: $this")
                cacheBitmap
            } else if (path?.startsWith("http") == true) {
                loadBitmap(path, AppContext.application(), 0, 0).also {
                    ALog.i("PHOTO_TRANS_TAG", "loaded from server: $it, $path")
                    if (it != null) {
                        cacheBitmap(path, it)
                    }
                }
            } else if (path == null) {
                ALog.e("PHOTO_TRANS_TAG", "load image: path is null")
                null
            } else {
                BitmapUtils2.loadBitmapFromUri(Uri.fromFile(File(path)), AppContext.application(), 0, 0).also {
                    ALog.i("PHOTO_TRANS_TAG", "loaded from file: $it, $path")
                }
            }
        }.onFailure {
            if (it is CancellationException) throw it
            ALog.e("PHOTO_TRANS_TAG", "load image fail: $path", it)
        }.getOrNull()
  }

  private fun cacheBitmap(path: String, bitmap: Bitmap?) {
    if (bitmap == null) {
      // A null bitmap drops the entry, since ConcurrentHashMap rejects null values.
      bitmapCache.remove(path)
    } else {
      bitmapCache[path] = bitmap
    }
  }

  /**
   * Empties the result, bitmap and VLM state caches and cancels every stream, but leaves
   * stateConfigMap and the replay lambdas.
   */
  fun clearCaches() {
    translateResultCache.clear()
    bitmapCache.clear()
    vlmStateResults.clear()
    clearVlmData()
  }

  /**
   * A uuidKey that ResourceUrlValidator.isValid rejects, null included, clears every stream
   * instead of one. In the single-key case, removing the key before cancelling suppresses the
   * final callback.
   */
  fun clearVlmData(uuidKey: String? = null) {
    TutorLogger.d("PhotoTransVLM","clearVlmData vlmKey: $uuidKey")
    // clearVlmData(null) 会自动移除所有 vlm key 的 Job
    if (ResourceUrlValidator.isValid(uuidKey)) {// 单个清除
      vlmJobs.remove(uuidKey)?.cancel()
      vlmTransResults.remove(uuidKey)
    } else {
      vlmJobs.forEach { (key, job) ->
        job.cancel()
      }
      vlmJobs.clear()
      vlmTransResults.clear()
    }
  }

  fun cancelVlmJob(vlmKey: String) {
    // Removing the key before cancelling suppresses the final callback and keeps the replay
    // lambda, so resumeVlmRequest can restart the stream.
    vlmJobs.remove(vlmKey)?.cancel()
  }

  fun getVlmStateResults(): Map<String, VlmStateResult> {
      // Returns the live map, so later stream updates show through it.
      return vlmStateResults
  }

  fun getStateConfig(translateId: Long): PhotoTransStateConfigModel {
    // A default model built for an unknown id is not stored, so changes to it persist only if
    // passed to setStateConfig.
    return stateConfigMap[translateId] ?: PhotoTransStateConfigModel(translateId)
  }

  fun setStateConfig(translateId: Long, model: PhotoTransStateConfigModel) {
    stateConfigMap[translateId] = model
  }

  fun removeStateConfig(translateId: Long) {
    stateConfigMap.remove(translateId)
  }
}
