/*
 * Hands the views of the image-mix message card to a list item's KotlinViewHolder. Every read
 * searches the holder's containerView by id again and caches nothing, so bind code that reads a
 * property many times repeats the search each time.
 */
package kotlinx.android.synthetic.main.msg_item_image_mix_card

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.items.CardContent
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.CardVoicePlayWidget
import com.bytedance.edu.tutor.im.common.card.widgets.ReferenceInformationFoldWidget
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.shimmer2.ShimmerAnimationView

// Views of layout msg_item_image_mix_card, looked up by id in a list item.

val KotlinViewHolder.card_content: CardContent get() = containerView.findViewById(R.id.card_content)
val KotlinViewHolder.anim_container: ConstraintLayout get() = containerView.findViewById(R.id.anim_container)
/**
 * This property and result_tv share the CardRichTextWidget type, so swapping them still compiles;
 * only the id tells the two views apart.
 */
val KotlinViewHolder.searching_tv: CardRichTextWidget get() = containerView.findViewById(R.id.searching_tv)
val KotlinViewHolder.result_tv: CardRichTextWidget get() = containerView.findViewById(R.id.result_tv)
val KotlinViewHolder.loading_msg_shimmer_view: ShimmerAnimationView get() = containerView.findViewById(R.id.loading_msg_shimmer_view)
/**
 * A list nested inside the list item; nothing in this file sets its adapter.
 */
val KotlinViewHolder.media_mix_rv: RecyclerView get() = containerView.findViewById(R.id.media_mix_rv)
val KotlinViewHolder.media_refer: ReferenceInformationFoldWidget get() = containerView.findViewById(R.id.media_refer)
val KotlinViewHolder.speaker: CardVoicePlayWidget get() = containerView.findViewById(R.id.speaker)
