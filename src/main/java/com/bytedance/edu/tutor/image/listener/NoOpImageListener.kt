/*
 * Gives every ControllerListener callback an empty body, so subclasses of this open class override
 * only the image-loading events they care about.
 */
package com.bytedance.edu.tutor.image.listener

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.ControllerListener

open class NoOpImageListener<INFO> : ControllerListener<INFO> {
    override fun onSubmit(id: String?, callerContext: Any?) {
    }

    override fun onRelease(id: String?) {
    }

    override fun onFinalImageSet(id: String?, imageInfo: INFO?, animatable: Animatable?) {
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
    }

    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
    }

    override fun onIntermediateImageSet(id: String?, imageInfo: INFO?) {
    }
}
