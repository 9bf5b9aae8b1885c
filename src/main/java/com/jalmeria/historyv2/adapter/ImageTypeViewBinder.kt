/*
 * Binds image-type study history cards in a multitype RecyclerView list. Each bind sizes the card
 * from cardSizeOpt, fills its text, background, gradient mask, right/wrong counts and halo, then
 * starts a WebP image load. Delete mode sets the click callback and the R.id.rp indicator, and
 * bindWithDeleteMode can refresh just that part without reloading the image. When the load
 * finishes, ImageLoadCallback stores the real image size on the item and builds a matrix that
 * scales and places the image in the area below a 39dp toolbar.
 */
package com.jalmeria.historyv2.adapter

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.util.Size
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.handwriting.EraseHandwritingFragment.MatrixTransform
import com.bytedance.edu.tutor.image.CustomImageConfigBuilder
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.imageviewer.extension.utils.LoadCallback
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.facebook.imagepipeline.common.ResizeOptions
import com.ss.android.agilelogger.ALog
import com.jalmeria.historyv2.model.DeleteMode
import com.jalmeria.historyv2.model.StudyHistoryUiItem
import com.jalmeria.historyv2.util.createGradientBackground

/**
 * cardSizeOpt is called again at every use, so a size change shows up on the next bind.
 */
class ImageTypeViewBinder(
    val cardSizeOpt: () -> Size,
    val onItemClick: (item: StudyHistoryUiItem.ImageTypeItem, position: Int) -> Unit
) : StudyHistoryBaseBinder<StudyHistoryUiItem>() {

    /**
     * Casts to ImageTypeItem, so any other item type throws ClassCastException. Only the
     * delete-mode parts are refreshed here.
     */
    override fun bindWithDeleteMode(holder: KotlinViewHolder, item: StudyHistoryUiItem, mode: DeleteMode) {
        val imageTypeItem = item as StudyHistoryUiItem.ImageTypeItem
        updateDeleteMode(holder, imageTypeItem, mode)
    }

    override val layoutResId: Int
        get() = R.layout.dk

    override fun onBindViewHolder(holder: KotlinViewHolder, item: Any) {
        bindImageType(holder as KotlinViewHolder, item as StudyHistoryUiItem.ImageTypeItem)
    }

    fun bindImageType(holder: KotlinViewHolder, item: StudyHistoryUiItem.ImageTypeItem) {
        holder.itemView.setSize(
            width = cardSizeOpt.invoke().width,
            height = cardSizeOpt.invoke().height
        )
        updateDeleteMode(holder, item, item.deleteMode)
        holder.containerView.findViewById<TextView>(R.id.alc).text = item.recordTypeName
        holder.containerView.findViewById<TextView>(R.id.ak1).text = item.formattedTime
        // A background is assigned on every bind, with white as the fallback, so a recycled card
        // never keeps the previous item's color.
        item.backgroundColor?.let {
            holder.containerView.findViewById<View>(R.id.ak3).background = ColorDrawable(
                it
            )
        } ?: kotlin.run {
            holder.containerView.findViewById<View>(R.id.ak3).background = ColorDrawable(
                Color.WHITE
            )
        }
        val maskStartColor = item.bottomMaskStartColor
        val maskEndColor = item.bottomMaskEndColor
        // The mask shows only when both colors are present; otherwise it is hidden so a recycled
        // view shows no stale gradient.
        if (maskStartColor != null && maskEndColor != null) {
            holder.containerView.findViewById<View>(R.id.ak4).show()
            holder.containerView.findViewById<AppCompatImageView>(R.id.ak4).setImageDrawable(
                createGradientBackground(
                    radius = 0f,
                    startColor = maskStartColor,
                    endColor = maskEndColor
                )
            )
        } else {
            holder.containerView.findViewById<View>(R.id.ak4).hide()
        }
        val correctRightNum = item.correctRightNum
        val correctErrorNum = item.correctErrorNum
        // Both counts must be non-null for the row to show. A count of 0 still shows, as "0题".
        if (correctRightNum != null && correctErrorNum != null) {
            holder.containerView.findViewById<View>(R.id.ak7).show()
            holder.containerView.findViewById<TextView>(R.id.ak5).text = "${correctRightNum}题"
            holder.containerView.findViewById<TextView>(R.id.ak6).text = "${correctErrorNum}题"
        } else {
            holder.containerView.findViewById<LinearLayout>(R.id.ak7).hide()
        }
        holder.containerView.findViewById<AppCompatImageView>(R.id.ak2).isVisible =
            item.useHaloEdge
        val toolbarHeight = dpToPx(39)
        // The image area is the card height minus the toolbar; for example, if dpToPx(39) gives
        // 117, a 500px card leaves 383px.
        val drawContainerHeight = cardSizeOpt.invoke().height - toolbarHeight
        val drawView = holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.ak8)
        val imageUrl = item.imageUrl
        val imageConfig = CustomImageConfigBuilder().apply {
            onlyWebp(true)
            setResizeOptions(ResizeOptions(
                cardSizeOpt.invoke().width,
                drawContainerHeight
            ))
            // The callback gets the holder and item of this bind, plus the image-area height it
            // needs for vertical centering.
            setListener(ImageLoadCallback(holder, item, this@ImageTypeViewBinder, drawContainerHeight))
        }
        drawView.setImageURL(imageUrl, imageConfig)
    }

    fun updateDeleteMode(holder: KotlinViewHolder, item: StudyHistoryUiItem.ImageTypeItem, deleteMode: DeleteMode) {
        // The click passes a copy carrying the deleteMode given to this call, not item's own
        // field. bindingAdapterPosition is read when the click happens, so it can be
        // RecyclerView.NO_POSITION if the holder has been detached.
        holder.itemView.setDebouncedClickListener {
            onItemClick.invoke(item.copy(deleteMode = deleteMode), holder.bindingAdapterPosition)
        }
        // Any other mode leaves the indicator's visibility and selection as they were.
        when (deleteMode) {
            DeleteMode.Close -> {
                holder.containerView.findViewById<AppCompatImageView>(R.id.rp).hide()
            }

            DeleteMode.Selected -> {
                holder.containerView.findViewById<AppCompatImageView>(R.id.rp).show()
                holder.containerView.findViewById<AppCompatImageView>(R.id.rp).isSelected = true
            }

            DeleteMode.Unselect -> {
                holder.containerView.findViewById<AppCompatImageView>(R.id.rp).show()
                holder.containerView.findViewById<AppCompatImageView>(R.id.rp).isSelected = false
            }

            else -> {}
        }
    }

    /**
     * Handles the result of one image load for one bound card; height is the image-area height,
     * not the card height.
     */
    private class ImageLoadCallback(
        private val holder: KotlinViewHolder,
        private val item: StudyHistoryUiItem.ImageTypeItem,
        private val binder: ImageTypeViewBinder,
        private val height: Int
    ) : LoadCallback {

        override fun onResult(result: Any?) {
            // Results that are not Fresco ImageInfo are ignored and leave the view unchanged.
            if (result !is com.facebook.imagepipeline.image.ImageInfo) {
                return
            }
            holder.containerView.findViewById<View>(R.id.ak8).show()
            val realWith = result.width
            val realHeight = result.height
            val minHeight = dpToPx(24)
            // The decoded size is written back onto the item, so later readers of item see real
            // pixel dimensions.
            item.imageWidth = realWith
            item.imageHeight = realHeight

            // Fit the image to the card width; very short images are scaled up to a minimum
            // height, and images shorter than the container are centered vertically.
            val containerWidth = binder.cardSizeOpt.invoke().width
            // This is integer arithmetic; for example, a card 300 wide and an image 600x400 give
            // 300*400/600 = 200.
            val scaledImageHeight = containerWidth * realHeight / realWith
            val matrix = Matrix()
            // Very flat images are scaled so their height equals minHeight. For example, if
            // minHeight is 72, a 1000x50 image gets scale 1.44, becomes 1440 wide and is clipped
            // at the sides, then is centered vertically.
            if (scaledImageHeight <= minHeight) {
                val scale = minHeight / realHeight.toFloat()
                matrix.setScale(scale, scale)
                val translateY = (height - minHeight) / 2f
                matrix.postTranslate(0f, translateY)
            } else if (scaledImageHeight > height) {
                val scale = containerWidth / realWith.toFloat()
                matrix.setScale(scale, scale)
            } else {
                val scale = containerWidth / realWith.toFloat()
                matrix.setScale(scale, scale)
                // For example, an area 400 high and a scaled height of 200 give translateY = 100,
                // which centers the image.
                val translateY = (height - scaledImageHeight) / 2f
                matrix.postTranslate(0f, translateY)
            }
            holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.ak8).apply {
                // If hierarchy is null, no transform is applied and only invalidate runs.
                hierarchy?.actualImageScaleType = MatrixTransform(matrix)
                invalidate()
            }
        }

        override fun onFailure() {
            // makeInvisible is used rather than hide, presumably so the view keeps its layout
            // space.
            holder.containerView.findViewById<View>(R.id.ak8).makeInvisible()
            ALog.i("StudyHistoryImageTypeViewBinder", "load image failed, recordId: ${item.recordId}")
        }
    }
}
