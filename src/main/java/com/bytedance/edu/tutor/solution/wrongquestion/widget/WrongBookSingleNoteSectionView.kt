/*
 * Shows one wrong-book note in one of two states. With content, it shows LaTeX-capable rich text,
 * a non-scrolling vertical image list and a time label. With neither text nor images, it shows an
 * empty placeholder whose click invokes onAddNote. Setting note runs refreshContent, and so does a
 * layout pass that changes bounds while the width is positive; refreshContent rebuilds visibility,
 * background, text and the images list behind the adapter. Image clicks go out through
 * onImageClick with the position. Long presses on the text or on an image go out through
 * onLongPress as coordinates relative to this view.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.solution.databinding.ViewWrongBookSingleNoteSectionBinding
import com.bytedance.edu.tutor.solution.wrongquestion.model.WrongBookImageUiModel
import com.bytedance.edu.tutor.solution.wrongquestion.model.WrongBookNoteUiModel
import com.ixlaren.photo.uikit.recyclerview.multitype.MultiTypeAdapter
import imagelist.ImageItemBinder
import kotlin.math.abs
import recyclerview.initRecyclerView
import viewutil.dp
import viewutil.hide
import viewutil.onClick
import viewutil.show

class WrongBookSingleNoteSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ViewWrongBookSingleNoteSectionBinding =
        ViewWrongBookSingleNoteSectionBinding.inflate(LayoutInflater.from(context), this, true)

    private val images = mutableListOf<WrongBookImageUiModel>()
    private val imageAdapter = MultiTypeAdapter().apply {
        l(
            WrongBookImageUiModel::class.java,
            ImageItemBinder(
                onImageClick = { invokeImageClick(it) },
                onImageLongClick = { anchorView, x, y ->
                    notifyLongPress(anchorView, x, y)
                },
            ),
        )
    }

    /**
     * Any assignment re-renders at once, even the same value or null. Before the first layout the
     * root width is 0, so the text gets a max width of 0 until onLayout re-renders with the real
     * width.
     */
    var note: WrongBookNoteUiModel? = null
        set(value) {
            field = value
            refreshContent()
        }

    var onAddNote: (() -> Unit)? = null

    var onImageClick: ((Int) -> Unit)? = null

    var onLongPress: ((Float, Float) -> Unit)? = null

    /**
     * Uses the same test as refreshContent: a null note, or one with empty text and no images,
     * counts as empty.
     */
    fun hasContent(): Boolean {
        val text = note?.text ?: ""
        val imagesList = note?.images ?: emptyList()
        return text.isNotEmpty() || imagesList.isNotEmpty()
    }

    init {
        binding.llEmpty.onClick { handleAddNoteClick() }
        // Remember where the finger went down so the long press can be reported at that point
        var lastX = 0f
        var lastY = 0f
        // Returning false leaves the touch unconsumed, so the long-click listener below still
        // fires and reads the coordinates stored here.
        binding.richTextNote.textView?.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                lastX = event.x
                lastY = event.y
            }
            false
        }
        binding.richTextNote.textView?.setOnLongClickListener {
            notifyLongPress(it, lastX, lastY)
            true
        }
        binding.rvImages.initRecyclerView {
            // Vertical scrolling is disabled, so the image list never scrolls on its own.
            layoutManager(object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean = false
            })
            adapter { imageAdapter }
            items(images)
        }
        binding.rvImages.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
                // Adds a 12dp gap below every image except the last. With three items, positions 0
                // and 1 get the gap and 2 does not. A view reporting NO_POSITION gets no gap.
                if (position != RecyclerView.NO_POSITION && position < lastPosition) {
                    outRect.bottom = 12.dp
                }
            }
        })
    }

    private fun invokeImageClick(position: Int) {
        onImageClick?.invoke(position)
    }

    private fun handleAddNoteClick() {
        onAddNote?.invoke()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Re-renders only when the bounds changed and the width is positive, because the text's
        // max width is derived from the root width.
        if (!changed) {
            return
        }
        val freeWidth = abs(binding.root.width)
        if (freeWidth <= 0) {
            return
        }
        refreshContent()
    }

    private fun refreshContent() {
        val text = note?.text ?: ""
        val timeDesc = note?.timeDesc ?: ""
        val imagesList = note?.images ?: emptyList()
        val hasContent = text.isNotEmpty() || imagesList.isNotEmpty()

        if (hasContent) {
            binding.llEmpty.hide()
            // The content state gets the container background. The empty state clears it so only
            // the placeholder shows.
            binding.contentContainer.background = ResourcesCompat.getDrawable(context.resources, 2131231074, null)
        } else {
            binding.llEmpty.show()
            binding.contentContainer.background = null
        }

        if (text.isEmpty()) {
            binding.richTextNote.hide()
        } else {
            binding.richTextNote.show()
            // With a 1080 px root and 32.dp equal to 96 px, the limit is 984 px. A root narrower
            // than 32dp clamps the limit to 0.
            val maxWidth = (binding.root.width - 32.dp).coerceAtLeast(0)
            binding.richTextNote.setMarkdownMaxWidth(maxWidth)
            binding.richTextNote.setLaTeXText(text)
        }

        // The list is refilled in place rather than replaced, because images is the object handed
        // to items() in init. notifyDataSetChanged then makes the adapter rebind every row.
        images.run {
            clear()
            addAll(imagesList)
        }
        binding.rvImages.isVisible = imagesList.isNotEmpty()
        binding.rvImages.adapter?.notifyDataSetChanged()

        // The time label only appears alongside content, so an empty note that has a timeDesc
        // still shows just the placeholder.
        if (hasContent && timeDesc.isNotEmpty()) {
            binding.tvTimeDesc.show()
            binding.tvTimeDesc.text = timeDesc
        } else {
            binding.tvTimeDesc.hide()
        }
    }

    /**
     * Moves a point from view's own coordinates into this view's coordinates by adding the screen
     * offset between the two. For example, a child at screen (100, 400) inside this view at (0,
     * 300), pressed at (10, 5), reports (110, 105).
     */
    private fun notifyLongPress(view: View, longPressX: Float, longPressY: Float) {
        val parentLocation = IntArray(2)
        val childLocation = IntArray(2)
        getLocationOnScreen(parentLocation)
        view.getLocationOnScreen(childLocation)
        onLongPress?.invoke(
            childLocation.first() - parentLocation.first() + longPressX,
            childLocation.last() - parentLocation.last() + longPressY)
    }

}
