package kotlinx.android.synthetic.main.video_center_icon_layout

import android.widget.ImageView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.player.layer.BaseLayer

// Views of layout video_center_icon_layout, looked up by id in the layer's view.

val BaseLayer.centerIcon: ImageView get() = findView(R.id.centerIcon)!!
