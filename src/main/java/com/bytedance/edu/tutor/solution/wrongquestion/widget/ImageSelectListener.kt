/*
 * Passes a tapped position, the view's live image list and a fixed tag to onSelectImage.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

internal class ImageSelectListener(private val view: TutorWrongBookDetailNoteDisplayView) : (Int) -> Unit {

    override fun invoke(position: Int) {
        view.onSelectImage?.invoke(view.images, position, "wrong_book_note_display")
    }

}
