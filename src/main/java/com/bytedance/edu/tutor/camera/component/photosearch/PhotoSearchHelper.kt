/*
 * Helpers for the whole-page photo search flow. One shows a rejection dialog for a photo that
 * cannot be searched. The other packs a successful search payload into tracking and image
 * parameters and routes to the result page. They keep no state of their own; shared values are
 * read from PhotoCropData, PhotoSearchConfig and PadAdapter.
 */
package com.bytedance.edu.tutor.camera.component.photosearch

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.PageSearchActivitySchemaModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.google.gson.Gson
import com.ixlaren.photo.crop.PhotoCropData
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.process.SearchPayload
import com.ixlaren.photo.reject.PadPhotoRejectFragment
import com.ixlaren.photo.reject.PhotoRejectFragment
import com.ixlaren.photo.upload.showDialogSafely
import com.ss.android.agilelogger.ALog

object PhotoSearchHelper {

    /**
     * Picks the pad or phone variant of the reject dialog. Both get the same arguments, but the
     * dismiss hook goes to a different property on each: onDismissCallback on the pad variant and
     * dismissListener on the phone variant.
     */
    fun showRejectDialog(fragmentManager: FragmentManager, picId: String?, onDismiss: () -> Unit) {
        // Returns before showing anything, so onDismiss is never called, when the manager is
        // destroyed or has saved its state, because committing a fragment transaction then is not
        // allowed.
        if (fragmentManager.isDestroyed || fragmentManager.isStateSaved) {
            return
        }

        if (PadAdapter.detectPad()) {
            PadPhotoRejectFragment().also { dlg ->
                dlg.arguments = Bundle().apply {
                    putString(
                        "searchMode",
                        SearchMode.PAGE_SEARCH.value
                    )
                    putBoolean("isReject", true)
                    // picId may be null and is stored as null in the bundle.
                    putString("picId", picId)
                }
                dlg.onDismissCallback = onDismiss
            }.showDialogSafely(fragmentManager, "PhotoRejectFragment")
        } else {
            PhotoRejectFragment().also { dlg ->
                dlg.arguments = Bundle().apply {
                    putString(
                        "searchMode",
                        SearchMode.PAGE_SEARCH.value
                    )
                    putBoolean("isReject", true)
                    putString("picId", picId)
                }
                dlg.dismissListener = onDismiss
            }.showDialogSafely(fragmentManager, "PhotoRejectFragment")
        }
    }

    fun openResultPage(context: Context?, searchPayload: SearchPayload, enterFrom: EnterFrom, enterMethod: EnterMethod, extras: Map<String, String>?) {
        // Read once; its savePath is used both for the local file path parameter and for the log
        // lines below.
        val saveBitmap = searchPayload.getOffsetBitmap()
        val hashMap = mutableMapOf<String, String>()
        // The same milestone is marked under both progress-timer keys.
        ProgressTimer.mark("submit-photo-for-single-question", "onSubmit完成，跳转页面")
        ProgressTimer.mark("submit-photo-for-multi-questions", "onSubmit完成，跳转页面")
        hashMap["is_from_tab"] = "0"
        // Joins the two values with a plus sign, e.g. enterFrom "a" and enterMethod "b" give
        // "a+b".
        hashMap["photo_enter_method_for_tracker"] = "${enterFrom.value}+${enterMethod.value}"
        hashMap["timestamp_for_photo"] = System.currentTimeMillis().toString()
        hashMap["image_uuid"] = PhotoSearchConfig.sourcePage
        hashMap["single_to_whole"] = "0"
        // Width divided by height, kept as a float by the 1F factor so integer division does not
        // truncate it. A missing side falls back to 1, e.g. 800x600 gives "1.3333334" and no
        // bitmap gives "1.0".
        hashMap["image_radio"] = (1F * (searchPayload.offsetBitmap?.bitmap?.width
            ?: 1) / (searchPayload.offsetBitmap?.bitmap?.height ?: 1)).toString()
        hashMap["image_local_file_path"] = saveBitmap.savePath
        hashMap["image_rects"] = Gson().toJson(searchPayload.cropBoxes)
        ALog.d("SearchPayload", "photo_process:解题跳转结果页 isSingleToMulti ${PhotoCropData.isMultiQuestion} savePath ${saveBitmap.savePath}")
        ALog.d("SearchPayload", "submit IMAGE_LOCAL_FILE_PATH offsetScreen savePath ${saveBitmap.savePath}")
        ALog.d("SearchPayload", "submit IMAGE_LOCAL_FILE_PATH rotatedBitmap savePath ${searchPayload.cropBitmap?.savePath}")

        // Caller extras are added last, so they overwrite any default key with the same name.
        extras?.let {
            hashMap.putAll(it)
        }

        SchemeRouter.openRoma(
            PageSearchActivitySchemaModel(
                detectionId = PhotoCropData.detectionId ?: "",
                enterType = PageSearchActivitySchemaModel.EnterType.PhotoSearch,
                resultPageType = PageSearchActivitySchemaModel.ResultPageType.Conversation,
                schemaExtraParams = hashMap
            ), context,false
        )
    }
}
