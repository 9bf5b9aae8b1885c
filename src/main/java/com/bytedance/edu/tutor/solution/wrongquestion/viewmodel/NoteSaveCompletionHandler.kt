/*
 * After a note is saved, passes the final text and images to the supplied callback and then logs
 * an add_note_success click through the VM. The picture flag is "1" when any image remains, and
 * the album flag mirrors isFromAlbum.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import android.content.Context
import com.edu.k12.hippo.model.kotlin.Image

internal class NoteSaveCompletionHandler(
    private val onSaved: (String, List<Image>) -> Unit,
    private val vm: WrongQuestionVM,
    private val context: Context,
    private val searchId: Long
) {
    fun onNoteSaved(finalText: String, finalImageList: List<Image>, isFromAlbum: Boolean) {
        onSaved(finalText, finalImageList)
        vm.trackClickButton(mutableMapOf<String, Any>().apply {
            put("search_id", searchId)
            put("button_type", "add_note_success")
            put("is_note_with_picture", if (finalImageList.isEmpty()) "0" else "1")
            put("is_note_pic_from_album", if (isFromAlbum) "1" else "0")
        }, context)
    }
}
