/*
 * Holds one report-question row. It binds the row layout, and in init it styles the answer image
 * and question view once per holder. bindImage then loads the answer image on each bind,
 * preferring a local file given by path and showing the given URI if that load fails. imageUri
 * records the latest bound URI so that a late failure from an earlier bind can be ignored.
 */
package com.bytedance.edu.tutor.study.oral.itembinder

import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.study.databinding.ViewItemReportQuestionListBinding
import com.bytedance.edu.tutor.study.util.RoundCornerHelper
import com.edu.tutor.guix.style.UiUtils
import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import java.io.File

class OralReportQuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val binding = ViewItemReportQuestionListBinding.bind(itemView)
    /**
     * The last URI passed to bindImage; the failure callback compares against it.
     */
    var imageUri: Uri? = null

    init {
        // Sets the rounded outline once per holder, passing 6dp, so reused rows keep it without
        // redoing it on bind.
        binding.ivAnswer.run {
            RoundCornerHelper.applyRoundedOutline(this, UiUtils.dpToPxFloat(6))
        }

        binding.viewQuestion.run {
            // The question view's default paint uses 17dp text, a 1dp stroke and the normal
            // typeface.
            defaultPaint = Paint().apply {
                color =
                    ResourcesCompat.getColor(itemView.resources, 2131099863, null)
                textSize = UiUtils.dpToPxFloat(17)
                strokeWidth = UiUtils.dpToPxFloat(1)
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            setElementLayout(

                UiUtils.dpToPx(28), UiUtils.dpToPx(28), UiUtils.dpToPx(4)
            )
        }

    }

    fun bindImage(imageUri: Uri, fbUri: String?) {
        binding.ivAnswer.run {
            this@OralReportQuestionViewHolder.imageUri = imageUri
            if (fbUri != null) {
                setImageRequest(
                    ImageRequestBuilder.newBuilderWithSource(
                            Uri.fromFile(
                                File(
                                    fbUri
                                )
                            )
                        )
                        .setRequestListener(object : BaseRequestListener() {
                            override fun onRequestFailure(
                                request: ImageRequest,
                                requestId: String,
                                throwable: Throwable,
                                isPrefetch: Boolean
                            ) {
                                // fall back to the remote image if the local file can't be loaded
                                if (this@OralReportQuestionViewHolder.imageUri == imageUri) {
                                    binding.ivAnswer.setImageURI(imageUri)
                                }
                            }
                        }).build()
                )
            } else {
                // Without a local path the URI is loaded directly, including Uri.EMPTY when the
                // adapter had no analysis.
                setImageURI(imageUri)
            }
        }
    }
}
