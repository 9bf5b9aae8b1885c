/*
 * Sends captured or album-picked essay photos for correction. essayCorrectionSubmit builds one
 * base64 list, either from scaled album bitmaps or from base64 already held on the view model's
 * photo items. It passes that list to createEssay in one IO coroutine and passes image URLs or
 * paths to PhotoSubmitter in another. It then opens the report web page keyed by the same essay
 * id. createEssay reports every attempted request to EssayLogger, whether it succeeds, fails or
 * throws.
 */
package com.bytedance.edu.tutor.adapter

import android.app.Activity
import android.graphics.Bitmap
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.utils.ResponseUtils
import com.bytedance.ies.bullet.kit.resourceloader.utils.StringUtils
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.edu.tutor.guix.toast.ToastUtils
import com.ixlaren.photo.crop.PhotoCropFragment
import com.ixlaren.photo.utils.EssayLogger
import com.ixlaren.photo.utils.PhotoBitmapUtils
import com.ixlaren.photo.model.PageType
import com.ixlaren.photo.process.ConfirmPictureEvent
import com.ixlaren.photo.process.AnalyticsTracker
import com.ixlaren.photo.process.submit.ImageData
import com.ixlaren.photo.process.submit.PhotoSubmitter
import com.bytedance.edu.tutor.framework.base.vm.launchCoroutine
import com.bytedance.edu.tutor.router.Router
import com.ss.android.agilelogger.ALog
import hippo.client.turing.essay.correct.EssayCorrectClient
import hippo.api.turing.essay_correct.kotlin.CreateEssayV2Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoSearchActivity : Activity() {

  /**
   * Waits 500 ms off the main thread, then runs PhotoCropFragment.submitCallback on the main
   * thread; if no callback is set, nothing happens.
   */
  fun onSubmit() {
    GlobalScope.launch {
      delay(500L)
      withContext(Dispatchers.Main) {
        PhotoCropFragment.submitCallback?.invoke()
      }
    }
  }

  /**
   * @param isAlbum 是否相册图片
   */
  private suspend fun essayCorrectionSubmit(isAlbum: Boolean, albumBitmapList: List<Bitmap>?, size: Int, quality: Int, essayId: String, essayUrls: List<String>?) {
    val base64List = arrayListOf<String>()
    // Any case other than an album call with bitmaps falls back to the photo items' stored base64,
    // and items whose base64 is null are skipped.
    if (isAlbum && !albumBitmapList.isNullOrEmpty()) {
      albumBitmapList.forEach {
        var bitmap: Bitmap = it
        val minSize = Math.min(it.width, it.height)
        // Scales so the shorter side equals size: a 3000x4000 bitmap with size 1080 gives scale
        // 0.36, about 1080x1440. Bitmaps at or below size, or with a zero side, are encoded
        // unscaled, and so is the original when scale returns null.
        if (minSize > 0 && minSize > size) {
          val scale = size.toFloat() / minSize
          bitmap = PhotoBitmapUtils.scale(it, scale) ?: it
          ALog.d("SearchPayload", "photo_process:albumBitmap scale $scale")
        }
        ALog.d("SearchPayload", "photo_process:albumBitmap to base64 size=${it.width}x${it.height}")
        base64List.add(PhotoBitmapUtils.toBase64(bitmap, quality))
      }
    } else {
      val photoList = viewModel?.photoItems
      photoList?.forEach {
        it.base64?.apply {
          base64List.add(this)
        }
      }
    }
    // With nothing to send, the user only sees a toast, and no request, upload or navigation
    // happens.
    if (base64List.isEmpty()) {
      ALog.e("SearchPayload", "essayCorrectionSubmit base64List isEmpty!")
      ToastUtils.show("发送失败了，重新试试吧")
      return
    }
    ALog.d("SearchPayload", "essayCorrectionSubmit base64List size ${base64List.size}")
    // initTime is taken before the requests are launched and is passed to the report page in its
    // URL.
    val initTime = System.currentTimeMillis()
    // 请求接口
    GlobalScope.launchCoroutine(Dispatchers.IO) {
      createEssay(essayId, base64List)
    }
    // Counted before the collecting coroutine below starts and reported with the confirm_picture event
    val photoCount = if (isAlbum && !essayUrls.isNullOrEmpty()) essayUrls.size else (viewModel?.photoItems?.size ?: 0)
    GlobalScope.launchCoroutine(Dispatchers.IO) {
      val listInfo = arrayListOf<ImageData>()
      // Album picks with URLs submit only network URLs; otherwise each photo item's path and
      // localPath are submitted.
      if (isAlbum && !essayUrls.isNullOrEmpty()) {
        // 相册选图，只需要url
        essayUrls.forEach {
          listInfo.add(ImageData(netUrl = it))
        }
        PhotoSubmitter.instance.submit(essayId, listInfo, isAlbum)
        return@launchCoroutine
      }
      val photoList = viewModel?.photoItems
      photoList?.forEach {
        listInfo.add(ImageData(it.path, it.localPath))
      }
      PhotoSubmitter.instance.submit(essayId, listInfo, isAlbum)
    }

    val appInfoService = ServiceLocator.getService(AppInfoService::class)
    // Only a true isBoe result selects the first page address; a missing service or false selects
    // the second.
    val isBoe = appInfoService?.isBoe() == true
    val baseUrl = if (isBoe)
      "sslocal://webview?url=http%3A%2F%2Fstaging.example%2Fedu%2Fturing%2Fessay-correct-chinese%2Findex.html&show_loading=0&hide_nav_bar=1&should_full_screen=1&disable_bounce=1&page_name=essay_report&need_login=1"
    else
      "sslocal://webview?url=https%3A%2F%2Fapp.example%2Fedu%2Fturing%2Fessay-correct-chinese%2Findex.html&show_loading=0&hide_nav_bar=1&should_full_screen=1&disable_bounce=1&page_name=essay_report&need_login=1"

    val name = if (isAlbum) "相册选图" else "拍照"
    // Values are appended without URL encoding, and a missing sub_enter_from extra or scheme model
    // becomes the text null through Kotlin string concatenation.
    val url = baseUrl +
            "&essay_uuid=$essayId" +
            "&init_time=" + initTime +
            "&source_from=$name" +
            "&sub_enter_from=" + (getSchemeModel()
      ?.schemaExtraParams?.get("sub_enter_from"))
    ALog.d("SearchPayload", "open essay correct url $url")
    Router.open(this, url)
    val photoCountParam = photoCount.toString()
    AnalyticsTracker.track(ConfirmPictureEvent(eventName = "confirm_picture", photoCount = photoCountParam), this)
    withContext(Dispatchers.IO) {
      // 等一下下
      delay(200L)
    }
    // After the short wait, the homework-correction entry returns to the Take page, while every
    // other entry closes this activity.
    if (getEnterType() == EnterType.StudyHomepageHomeworkCorrection) {
      gotoFragment(PageType.Take)
    } else {
      finish()
    }
  }

  private suspend fun createEssay(essayId: String, urls: ArrayList<String>) {
    // Does nothing, not even logging, when essayId is invalid or the base64 list is empty.
    if (StringUtils.isValid(essayId) &&
      urls.isNotEmpty()
    ) {
      var statusCode = 0
      var statusMsg = ""
      var albumUrls = ""
      try {
        val grade = ServiceLocator.getService(AccountService::class)
        // A missing account service, a null grade or a non-numeric grade yields 0.
        val gradeId = grade?.getGrade()?.toIntOrNull() ?: 0
        ALog.i("SearchPayload", "createEssay $essayId size-${urls.size} grade $gradeId")
        val request = CreateEssayV2Request(
          essayId,
          urls,
          gradeId
        )
        val response = EssayCorrectClient.createEssayV2(request)
        statusCode = response.statusInfo.statusCode
        statusMsg = response.statusInfo.statusMsg
        // On a non-success status, the sent strings are joined with commas for the log; on
        // success, albumUrls stays empty.
        if (!ResponseUtils.isSuccess(response.statusInfo)) {
          ALog.e("SearchPayload", "createEssay failed $essayId ${response.statusInfo.statusMsg}")
          albumUrls = urls.joinToString(",")
        } else {
          ALog.i("SearchPayload", "createEssay succeed $essayId")
        }
      } catch (e: java.lang.Exception) {
        // A thrown exception is logged as status -1 with its message, or with error when the
        // message is null.
        statusCode = -1
        statusMsg = e.message ?: "error"
        ALog.e("SearchPayload", "createEssay failed $essayId ", e)
      }
      // Runs once for each attempted request, whether it succeeded, failed or threw.
      EssayLogger.log(
        essayId,
        statusCode, statusMsg,
        albumUrls
      )
    }
  }

}
