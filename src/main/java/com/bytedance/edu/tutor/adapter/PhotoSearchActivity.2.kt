package com.bytedance.edu.tutor.adapter

import android.app.Activity
import android.os.Parcelable
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.tools.ViewUtils
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.halfscreen.FixedHalfScreenDialog
import com.edu.tutor.guix.toast.ToastUtils
import com.ixlaren.photo.crop.PhotoCropFragment
import com.ixlaren.photo.process.CipResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PhotoSearchActivity : Activity() {
    class SchemeModelProvider(
        private val activity: Activity,
        private val schemeModel: Parcelable?
    ) : Function0<Parcelable?> {
        override fun invoke(): Parcelable? {
            val result = activity.getIntent()?.getExtras()?.getParcelable<Parcelable>("param_schema_model")
            // Only a PhotoSearchSchemeModel from the intent extras wins. Any other type, or a
            // missing intent or extras, falls back to the constructor's schemeModel.
            return if (result is PhotoSearchSchemeModel) result else schemeModel
        }
    }

    class CipResultHandler(private val photoSearchActivity: PhotoSearchActivity) : Function1<CipResult, Unit> {
        override fun invoke(res: CipResult) {
            when(res) {
                CipResult.Success -> photoSearchActivity.finishWithResult()
                CipResult.No_Cip -> {
                    // The dialog is built on the UI thread because this callback may run
                    // elsewhere. The Success and other branches do not switch threads.
                    photoSearchActivity.runOnUiThread {
                        showResultDialog(photoSearchActivity)
                    }
                }
                else -> ToastUtils.show("网络超时，请稍后重试")
            }
        }

        private fun showResultDialog(activity: Activity) {
            // Skip the dialog when the activity is finishing, so no window is attached to a
            // closing activity.
            if (activity.isFinishing) return

            val dialog = FixedHalfScreenDialog(activity, 0.85f)
            dialog.setContentView(R.layout.dialog_not_find_question)
            // The dialog can only be closed by one of its two buttons.
            dialog.setCanceledOnTouchOutside(false)
            dialog.canDismiss = false
            dialog.contentView?.findViewById<TutorButton>(R.id.btn_retake)?.let{
                ViewUtils.setOnClick(it){
                    dialog.dismiss()
                }
            }
            dialog.contentView?.findViewById<TutorButton>(R.id.btn_search_text)?.let{
                ViewUtils.setOnClick(it){
                    dialog.dismiss()
                    // The dialog is dismissed first. If no crop trigger is registered, this does
                    // nothing.
                    PhotoCropFragment.photoCropContainerTrigger?.invoke()
                }
            }
            dialog.show()
        }
    }

    private suspend fun CoroutineScope.submitWithDelay() {
        // Wait 500 ms, then switch to Main because the crop UI is touched there.
        kotlinx.coroutines.delay(500)
        withContext(Dispatchers.Main) {
            showCropCoroutine()
        }
    }

    private suspend fun CoroutineScope.setCropWithDelay() {
        kotlinx.coroutines.delay(500)
        withContext(Dispatchers.Main) {
            val cropTrigger = PhotoCropFragment.photoCropContainerTrigger
            cropTrigger?.invoke()
        }
    }

    private suspend fun CoroutineScope.cropFinishWithDelay() {
        kotlinx.coroutines.delay(500)
        withContext(Dispatchers.Main){
            val cropTrigger = PhotoCropFragment.photoCropContainerTrigger
            cropTrigger?.invoke()
        }
    }
}
