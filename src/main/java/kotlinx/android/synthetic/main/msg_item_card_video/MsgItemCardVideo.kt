package kotlinx.android.synthetic.main.msg_item_card_video

import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

// Views of layout msg_item_card_video, looked up by id in a list item.

val KotlinViewHolder.single_video_view: SimpleDrawViewWrapper get() = containerView.findViewById(R.id.single_video_view)
val KotlinViewHolder.video_time_tag: TextView get() = containerView.findViewById(R.id.video_time_tag)
