// Stand-in for the image URI accessor of the maker's Fresco build (SimpleDraweeView.imageUri): the main URI of the request that the view's pipeline controller loads.
package com.facebook.drawee.backends.pipeline

import android.net.Uri
import com.facebook.drawee.view.SimpleDraweeView

val SimpleDraweeView.imageUri: Uri?
    get() = (controller as? PipelineDraweeController)?.mainUri
