/*
 * Wraps the hand-written-removal decode in a suspending call that returns once the work is done or
 * skipped. It decodes the current response's base64 on the IO dispatcher through the view model
 * with the PreferHWRemoval policy. It then switches to Main to put the resulting bitmap into this
 * page's QuestionEditImageView and show it.
 */
package com.ixlaren.photo.note

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.tools.show
import com.ixlaren.photo.question_edit.QuestionEditImageView
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.ImageSelectPolicy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 对去手写后的 Bitmap Base64 进行解码，得到 Bitmap 并显示。
 */
internal class HandWrittenDetectionTask(
    private val fragment: WrongQuestionPickFragment
) {
    /**
     * The caller stays suspended until resumeSafely runs. Decoding happens in the passed scope, so
     * the continuation is resumed from inside that launched block rather than on return from this
     * lambda.
     */
    suspend fun launchHandWrittenDetection(scope: CoroutineScope): Unit = suspendCancellableCoroutine<Unit> {
        val response = fragment.getCurrentResponse()
        // A null response and a missing base64 both become an empty string, and that skips
        // decoding and resumes at once.
        val base64 = response?.handWrittenRemovalBase64 ?: ""
        if (base64.isNotEmpty()) {
            scope.safeLaunch(Dispatchers.IO) {
                val bitmap = fragment.viewModel.decodeBase64Bitmap(
                    ImageSelectPolicy.PreferHWRemoval,
                    fragment.position,
                    base64
                )
                if (bitmap == null) {
                    ALog.i(
                        "[wrong_question_pick][fragment]",
                        "requestBase642Bitmap failed, position:${fragment.position}."
                    )
                } else {
                    withContext(Dispatchers.Main) {
                        fragment.view
                            ?.findViewById<QuestionEditImageView>(R.id.tp)?.apply {
                                ALog.i(
                                    "[wrong_question_pick][fragment]",
                                    "set hand written remove bitmap, position:${fragment.position}."
                                )
                                setBitmap(bitmap)
                                show()
                            }
                    }
                }
                // Resumes whether or not a bitmap was produced, so a failed decode is only logged
                // and the caller still continues.
                it.resumeSafely(Unit)
            }
        } else {
            it.resumeSafely(Unit)
        }
    }
}
