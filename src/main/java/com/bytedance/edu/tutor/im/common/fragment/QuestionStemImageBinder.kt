/*
 * Binds a QuestionStemImage to a list item by showing its bitmap in an ImageView sized to a fixed
 * width. Both bind overloads, with or without payloads, go through bindImage, so a partial refresh
 * redraws the whole image.
 */
package com.bytedance.edu.tutor.im.common.fragment

import android.widget.ImageView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.setSize
import com.ixlaren.photo.uikit.recyclerview.multitype.KotlinViewHolder
import com.ixlaren.photo.uikit.recyclerview.multitype.binder.ItemBinder

class QuestionStemImageBinder(private val imageWidth: Int) :
    ItemBinder<QuestionStemImage>() {
    override fun onBindViewHolder(holder: KotlinViewHolder, item: QuestionStemImage) {
        bindImage(holder, item)
    }

    override fun getLayoutId(): Int {
        // layout resource of the question stem image item
        return 2131624612
    }

    override fun onBindViewHolder(
        holder: KotlinViewHolder,
        item: QuestionStemImage,
        payloads: List<Any>
    ) {
        bindImage(holder, item)
    }

    private fun bindImage(holder: KotlinViewHolder, item: QuestionStemImage) {
        // An item without a bitmap is skipped, and the view keeps whatever it showed before.
        val bitmap = item.bitmap ?: return
        holder.containerView?.findViewById<ImageView>(R.id.asv)!!.setImageBitmap(bitmap)
        // The height follows the bitmap's aspect ratio, e.g. imageWidth 600 with a 300x200 bitmap
        // gives scale 2.0 and height 400.
        val scale = imageWidth * 1f / bitmap.width
        val height = bitmap.height * scale
        holder.containerView?.findViewById<ImageView>(R.id.asv)!!.setSize(imageWidth, height.toInt())
    }
}
