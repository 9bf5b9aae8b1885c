package kotlinx.android.synthetic.main.msg_item_card_text

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingWidget
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

// Views of layout msg_item_card_text, looked up by id in a list item.

val KotlinViewHolder.streaming_widget: CardStreamingWidget get() = containerView.findViewById(R.id.streaming_widget)
