package kotlinx.android.synthetic.main.function_example_card_item

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

// Views of layout function_example_card_item, looked up by id in a list item.

val KotlinViewHolder.query_cover: SimpleDrawViewWrapper get() = containerView.findViewById(R.id.query_cover)
