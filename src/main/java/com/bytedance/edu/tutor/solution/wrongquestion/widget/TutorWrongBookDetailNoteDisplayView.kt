/*
 * Shows a wrong-book note as LaTeX-capable rich text above a non-scrolling image list. The binding
 * is lazy, but init touches it first, so it is inflated during construction. Init then wires the
 * edit tap and the image recycler. updateWithNoteInfo fills the text and refills the images list,
 * and image taps come back through ImageSelectListener to onSelectImage.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.edu.k12.hippo.model.kotlin.Image
import com.ixlaren.photo.upload.DisplayUtils
import com.ixlaren.photo.uikit.recyclerview.dsl.initRecyclerView
import com.bytedance.edu.tutor.solution.wrongquestion.NoteEditImageItemDecoration

class TutorWrongBookDetailNoteDisplayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val binding by lazy(
        NoteDisplayBindingInflater(context, this)
    )

    data class NoteInfo(
        val text: String,
        val images: List<Image>
    )

    var onSelectImage: ((List<Image>, Int, String?) -> Unit)? = null

    var onClickEdit: (() -> Unit)? = null

    var onHeightChange: ((Int) -> Unit)? = null

    /**
     * Declared before init so it already exists when init hands it to the recycler as dataSet.
     * onSelectImage also receives this same live object.
     */
    val images: MutableList<Image> = mutableListOf()

    init {
        binding.run {
            root.run {
                setPaddings(bottom = dpToPx(4))
                setBackgroundResource(R.drawable.bg_tutor_wrong_book_note_display)
            }
            noteImage.setClickListener {
                onClickEdit?.invoke()
            }
            noteList.initRecyclerView {
                layoutManager = NonScrollingLayoutManager(context)
                setAdapter(ImageAdapterFactory(this@TutorWrongBookDetailNoteDisplayView))
                addItemDecoration(NoteEditImageItemDecoration())
                dataSet = images
            }
        }
    }

    fun updateWithNoteInfo(info: NoteInfo) {
        val maxWidth = calculateMaxWidth()
        binding.noteRichText.run {
            setMarkdownMaxWidth(maxWidth)
            setLaTeXText(info.text)
            if (info.text.isEmpty()) {
                hide()
            } else {
                show()
            }
        }
        // Refilled in place rather than replaced, so the object given as dataSet stays the one
        // shown. An empty images list leaves the recycler empty.
        images.clear()
        images.addAll(info.images)
        binding.noteList.adapter?.notifyDataSetChanged()
    }

    private fun calculateMaxWidth(): Int {
        // For example, a 1080 px wide screen at density 3 gives 1080 - 96 = 984 px.
        return DisplayUtils.getScreenWidth(context) - dpToPx(16 + 16)
    }

    fun getTextView(): TextView {
        // Throws if the rich text view has no TextView.
        return binding.noteRichText.getTextView()!!
    }

    companion object
}
