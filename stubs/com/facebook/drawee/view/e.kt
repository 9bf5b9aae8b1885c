// Stand-in for the lazy size attachment of the maker's Fresco build (com.facebook.drawee.view.e): the request goes out through the view's controller once the view is laid out.
package com.facebook.drawee.view

import android.view.View
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.imagepipeline.request.ImageRequestBuilder

class e(
    private val requestBuilder: ImageRequestBuilder,
    private val controllerBuilder: AbstractDraweeControllerBuilder<*, *, *, *>,
    private val view: SimpleDraweeView
) {
    fun attach() {
        if (view.isLaidOut) {
            view.controller = (controllerBuilder as PipelineDraweeControllerBuilder).setImageRequest(requestBuilder.build()).build()
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                    v.removeOnLayoutChangeListener(this)
                    attach()
                }
            })
        }
    }
}

fun SimpleDraweeView.setLazySizeAttach(attach: e) = attach.attach()
