package kotlinx.android.synthetic.main.tutor_media_layout_video_player

import android.app.Activity
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.mediaTool.video.CommonVideoLayout
import com.bytedance.edu.tutor.mediaTool.video.widget.VideoErrorView

// Views of layout tutor_media_layout_video_player, looked up by id in the activity.

val Activity.vVideoLayout: CommonVideoLayout? get() = findViewById(R.id.vVideoLayout)
val Activity.errorView: VideoErrorView? get() = findViewById(R.id.errorView)
