package kotlinx.android.synthetic.main.msg_item_card_image

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

// Views of layout msg_item_card_image, looked up by id in a list item.

val KotlinViewHolder.simpleDrawView: SimpleDrawViewWrapper get() = containerView.findViewById(R.id.simpleDrawView)
