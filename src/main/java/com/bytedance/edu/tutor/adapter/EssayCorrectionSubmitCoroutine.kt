/*
 * Submits essay photos for correction from a PhotoActivity. It first builds a list of base64
 * images, either from album bitmaps scaled down when too large or from the view model's
 * already-encoded search images. If that list is empty, it stops with a toast. Otherwise it starts
 * two IO coroutines on the lifecycle scope and does not await them: one creates the essay on the
 * server and reports the outcome, the other uploads the original pictures. Meanwhile it opens the
 * correction web page with the essay uuid and start time, tracks a click event, and after a 200 ms
 * pause either finishes the activity or returns to the take-photo page.
 */
package com.bytedance.edu.tutor.adapter

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.camera.component.controller.PhotoControllerFragment
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.ies.bullet.kit.resourceloader.utils.StringUtils
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.toast.ToastManager
import com.ixlaren.photo.model.PageType
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.ButtonClickEvent2
import com.ixlaren.photo.process.essay.EssayImageProcessor
import com.ixlaren.photo.process.essay.OriPic
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.upload.PhotoMonitor
import com.ss.android.agilelogger.ALog
import hippo.api.turing.essay_correct.kotlin.CreateEssayV2Request
import hippo.turing.art_api.rpc.ArtApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

/** Encodes the essay photos, creates the essay, uploads the originals and opens the correction page. */
suspend fun PhotoActivity.essayCorrectionSubmit(
    essayFromAlbum: Boolean,
    selectedPhotoList: List<Bitmap>?,
    originalMaxSize: Int,
    quality: Int,
    uuid: String,
    uriStrs: List<String>?
) {
    val base64List = mutableListOf<String>()
    // Album bitmaps are used only for album submissions with a non-empty list. Otherwise the view
    // model's search images are used, and any without base64 are skipped.
    if (essayFromAlbum && !selectedPhotoList.isNullOrEmpty()) {
        selectedPhotoList.forEach { bitmap ->
            val shortSide = min(bitmap.width, bitmap.height)
            // The short side is capped at originalMaxSize. For 4000x3000 with a limit of 1500, the
            // scale is 0.5, giving 2000x1500. If scaling returns null, the unscaled bitmap is
            // encoded.
            val albumBitmap = if (shortSide > 0 && shortSide > originalMaxSize) {
                val scale = originalMaxSize.toFloat() / shortSide
                val scaledBitmap = BitmapUtils.scaleBitmap(bitmap, scale)?.let { scaledMap ->
                    scaledMap
                } ?: bitmap
                ALog.d("SearchPayload", "photo_process:albumBitmap scale $scale")
                scaledBitmap
            } else {
                bitmap
            }
            ALog.d(
                "SearchPayload",
                "photo_process:albumBitmap to base64 size=${bitmap.width}x${bitmap.height}"
            )
            base64List.add(BitmapUtils.encodeBitmapToBase64Auto(albumBitmap, quality))
        }
    } else {
        viewModel?.searchImages?.forEach {
            it.base64?.let { base64 -> base64List.add(base64) }
        }
    }
    // This happens when the album path is not taken and no search image carries base64, or when
    // the album list itself yields nothing.
    if (base64List.isEmpty()) {
        ALog.e("SearchPayload", "essayCorrectionSubmit base64List isEmpty!")
        ToastManager.show("发送失败了，重新试试吧")
        return
    }
    ALog.d("SearchPayload", "essayCorrectionSubmit base64List size ${base64List.size}")
    val initTime = System.currentTimeMillis()
    // Runs concurrently, so the page below opens without waiting for essay creation. Failures here
    // are only logged and reported.
    lifecycleScope.launch(Dispatchers.IO) {
        if (!StringUtils.isValid(uuid) || base64List.isEmpty()) {
            return@launch
        }
        var base64String = ""
        try {
            val service = getService<AccountService>()
            // A missing service, a missing grade or a non-numeric grade all become 0.
            val grade = service?.getGrade()?.toIntOrNull() ?: 0
            ALog.i("SearchPayload", "createEssay $uuid size-${base64List.size} grade ${grade}")
            val createEssayV2Sync =
                ArtApiService.createEssayV2Sync(CreateEssayV2Request(uuid, base64List, grade))
            if (!createEssayV2Sync.statusInfo.isSuccess()) {
                ALog.e(
                    "SearchPayload",
                    "createEssay failed $uuid ${createEssayV2Sync.statusInfo.statusMsg}"
                )
                // The joined images are attached to the report only on failure. On success the
                // report is still sent, carrying the returned status code and message.
                base64String = base64List.joinToString(",")
            } else {
                ALog.i("SearchPayload", "createEssay succeed $uuid")
            }
            PhotoMonitor.reportCreateEssayError(
                uuid,
                createEssayV2Sync.statusInfo.statusCode,
                createEssayV2Sync.statusInfo.statusMsg,
                base64String
            )
        } catch (throwable: Exception) {
            ALog.e("SearchPayload", "createEssay failed $uuid ", throwable)
            // Exceptions are reported with status code -1 and the exception message, or "error"
            // when it has none.
            PhotoMonitor.reportCreateEssayError(
                uuid,
                -1,
                throwable.message ?: "error",
                base64String
            )
        }
    }
    var picSize = 0
    lifecycleScope.launch(Dispatchers.IO) {
        val oriPicList = mutableListOf<OriPic>()
        // Album submissions upload the given uri strings. Camera submissions upload each search
        // image's original path together with its cloud flag.
        if (essayFromAlbum && !uriStrs.isNullOrEmpty()) {
            oriPicList.addAll(uriStrs.map { OriPic(it) })
            picSize = oriPicList.size
        } else {
            viewModel?.searchImages?.let {
                oriPicList.addAll(it.map {OriPic(it.oriPath, it.isCloud)})
            }
            picSize = oriPicList.size
        }
        EssayImageProcessor.getInstance()
            .uploadOriginalPics(uuid, oriPicList, essayFromAlbum)
    }

    val appInfoService = getService<AppInfoService>()
    val baseWebUrl=
            if (appInfoService?.isBoe() == true) {
                "sslocal://webview?url=http%3A%2F%2Fstaging.example%2Fedu%2Fturing%2Fessay-correct-chinese%2Findex.html&show_loading=0&hide_nav_bar=1&should_full_screen=1&disable_bounce=1&page_name=essay_report&need_login=1"
            } else {
                "sslocal://webview?url=https%3A%2F%2Fwww.example%2Fedu%2Fturing%2Fessay-correct-chinese%2Findex.html&show_loading=0&hide_nav_bar=1&should_full_screen=1&disable_bounce=1&page_name=essay_report&need_login=1"
            }

    // Parameters are appended in this order: essay uuid, the time captured before the jobs
    // launched, the source label (album or camera), the scheme's sub_enter_from value, and
    // enter_mode=general only in essay correction search mode.
    val urlBuilder = baseWebUrl
        .plus("&essay_uuid=${uuid}")
        .plus("&init_time=${initTime}")
        .plus("&source_from=${if(essayFromAlbum)"相册选图" else "拍照"}")
        .plus("&sub_enter_from=${schemeModel?.schemaExtraParams?.get("sub_enter_from")}")
        .run {
            if(viewModel?.searchPayload?.searchMode == SearchMode.ESSAY_CORRECTION){
                this + "&enter_mode=general"
            } else {
                this + ""
            }
        }
    ALog.d("SearchPayload", "open essay correct url $urlBuilder")
    SchemeRouter.openScheme(this, urlBuilder)
    PhotoSearchConfig.trackEvent(
        ButtonClickEvent2("confirm_picture", picSize.toString()),
        this
    )
    // Suspends for 200 ms off the main thread after the page has been opened, before the activity
    // is closed or reset.
    withContext(Dispatchers.IO) {
        delay(200)
    }
    // For the two study homepage enter types the activity stays open: the take-photo fragment is
    // reset if it is a PhotoControllerFragment, and the Take page is shown again. Every other
    // enter type finishes the activity.
    if (getEnterType() != EnterType.StudyHomepageHomeworkCorrection && getEnterType() != EnterType.StudyHomepageEssayReport) {
        finish()
    } else {
        val findFragmentByTag =
            supportFragmentManager.findFragmentByTag(PageType.Take.value)
        (findFragmentByTag as? PhotoControllerFragment)?.reset()
        gotoFragment(PageType.Take)
    }
}
