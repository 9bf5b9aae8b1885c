package kotlinx.android.synthetic.main.view_blur_image.view

import android.view.View
import android.widget.ImageView
import com.brisabex.hippo.R

// Views of layout view_blur_image, looked up by id.

val View.fakeBlurImageView: ImageView? get() = findViewById(R.id.fakeBlurImageView)

val View.maskView: View? get() = findViewById(R.id.maskView)
