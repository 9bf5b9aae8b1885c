/*
 * Binds one uploaded wrong-question image cell in a multi-type list. It drives the cell's loading
 * overlay, retry label and spinner from the item's upload status, and forwards taps to the two
 * callbacks given by the owner. Each bind sets all three overlay views for the current status
 * because holders are reused across items. onViewRecycled stops the spinner when a cell leaves the
 * list. Callbacks receive the holder's adapter position read at tap time, so the owner maps it
 * back to its own data.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.widget.TutorLoadingView
import com.ixlaren.photo.uikit.recyclerview.multitype.KotlinViewHolder
import com.ixlaren.photo.uikit.recyclerview.multitype.binder.ItemBinder

class UploadImageBinder(private val onImageClick: (Int, Boolean) -> Unit,
                        private val onImageDelete: (Int) -> Unit)
    : ItemBinder<UploadImageData>() {

    override fun getLayoutId(): Int {
        return R.layout.solution_wrong_question_image_multitype
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, item: UploadImageData) {
        // PROCESSING shows the overlay with a running loader and no retry text. FAIL keeps the
        // overlay but stops the loader and shows the retry text. Any other status hides the
        // overlay entirely.
        when (item.uploadStatus) {
            UploadStatus.PROCESSING -> {
                holder.containerView?.findViewById<FrameLayout>(R.id.loading_container)!!.show()
                holder.containerView?.findViewById<TextView>(R.id.loading_retry)!!.hide()
                holder.containerView?.findViewById<TutorLoadingView>(R.id.loading_view)!!.startAnimation()
            }
            UploadStatus.FAIL -> {
                holder.containerView?.findViewById<FrameLayout>(R.id.loading_container)!!.show()
                holder.containerView?.findViewById<TextView>(R.id.loading_retry)!!.show()
                holder.containerView?.findViewById<TutorLoadingView>(R.id.loading_view)!!.stopAnimation()
            }
            else -> {
                holder.containerView?.findViewById<FrameLayout>(R.id.loading_container)!!.hide()
                holder.containerView?.findViewById<TextView>(R.id.loading_retry)!!.hide()
                holder.containerView?.findViewById<TutorLoadingView>(R.id.loading_view)!!.stopAnimation()
            }
        }
        // Prefer the local image, fall back to the uploaded one
        val imageUri = item.localImageUri.ifEmpty { item.remoteUrl }
        holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.image_iv)!!
                .setImageURL(imageUri)
        holder.containerView?.findViewById<ImageView>(R.id.image_wrong_question_item_delete)!!.apply {
            setOnClickListener {
                // The position is read when the view is tapped, not when it is bound, so it stays
                // correct after other items are inserted or removed without a rebind.
                onImageDelete.invoke(holder.bindingAdapterPosition)
            }
        }
        holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.image_iv)!!
                .setOnClickListener{
                    // The failure flag comes from the item captured at this bind, so it reflects
                    // the status as of the last bind rather than any later change.
                    onImageClick.invoke(holder.bindingAdapterPosition, item.uploadStatus == UploadStatus.FAIL)
                }
    }

    override fun onViewRecycled(holder: KotlinViewHolder) {
        // Stopped before the view is handed back, so a reused cell does not keep the spinner
        // running.
        holder.containerView?.findViewById<TutorLoadingView>(R.id.loading_view)!!.stopAnimation()
        super.onViewRecycled(holder)
    }
}
