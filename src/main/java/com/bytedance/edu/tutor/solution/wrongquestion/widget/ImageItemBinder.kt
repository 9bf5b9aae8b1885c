/*
 * Binds an Image item into a list row. It sizes the image_place view from the image's width and
 * height, sets a width-to-height aspect ratio on the SimpleDrawViewWrapper, loads the URL, and
 * reports taps to the callback by adapter position.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.k12.hippo.model.kotlin.Image
import com.ixlaren.photo.uikit.recyclerview.multitype.KotlinViewHolder
import com.ixlaren.photo.uikit.recyclerview.multitype.binder.ItemBinder

/**
 * 错题解析图片展示的 ItemBinder
 * 1. 图片的 url 默认当做宽度以及高度均存在的图片处理
 * 2. 【异常情况处理】当 image.width 或者 image.height 其中之一没有值的时候，当 0 处理
 */
class ImageItemBinder(private val onImageClick: (position: Int) -> Unit) : ItemBinder<Image>() {

    override fun getLayoutId(): Int {
        return R.layout.solution_item_image
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, item: Image) {
        val width = item.width ?: 0
        val height = item.height ?: 0

        val imagePlace = holder.itemView.findViewById<View>(R.id.image_place)
        imagePlace.updateLayoutParams<ViewGroup.LayoutParams> {
            // The real size is used only when both dimensions are non-zero; if either is missing
            // or 0, width becomes 0 and height wraps content.
            this.width = if (width != 0 && height != 0) {
                width
            } else {
                0
            }
            this.height = if (width != 0 && height != 0) {
                height
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        val containerView = holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.image)

        // The ratio is width over height, so 300 by 150 gives 2.0. If a dimension is missing, it
        // falls back to 1.
        val ratio = if (width != 0 && height != 0) {
            width.toFloat() / height
        } else {
            1f
        }
        containerView.setAspectRatio(ratio)
        containerView.setImageURL(item.imageUrl)

        containerView.setClickListener {
            // The position is read when the row is tapped, not when it is bound, so it reflects
            // where the row sits at tap time.
            onImageClick(holder.bindingAdapterPosition)
        }
    }

}
