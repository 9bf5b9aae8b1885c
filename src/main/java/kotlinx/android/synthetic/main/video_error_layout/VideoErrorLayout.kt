package kotlinx.android.synthetic.main.video_error_layout

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.mediaTool.video.widget.VideoErrorView
import com.bytedance.edu.tutor.player.layer.BaseLayer

// Views of layout video_error_layout, looked up by id in the layer's view.

val BaseLayer.errorView: VideoErrorView get() = findView(R.id.errorView)!!
