package kotlinx.android.synthetic.main.video_loading_layout

import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.player.layer.BaseLayer

// Views of layout video_loading_layout, looked up by id in the layer's view.

val BaseLayer.videoLoadingLayout: View get() = findView(R.id.videoLoadingLayout)!!
val BaseLayer.lottie_view: LottieAnimationView get() = findView(R.id.lottie_view)!!
val BaseLayer.tv_timeout: TextView get() = findView(R.id.tv_timeout)!!
