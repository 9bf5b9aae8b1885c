/*
 * Both properties search the holder's containerView on each access. A missing id, or a view of
 * another class, throws, because the property types are non-null.
 */
package kotlinx.android.synthetic.main.im_card_photo_trans_layout

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingWidget
import com.bytedance.edu.tutor.im.common.card.widgets.CardVoicePlayWidget
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

// Views of layout im_card_photo_trans_layout, looked up by id in a list item.

val KotlinViewHolder.cardStreamingWidget: CardStreamingWidget get() = containerView.findViewById(R.id.cardStreamingWidget)

val KotlinViewHolder.photo_trans_voice_action_bar_container: CardVoicePlayWidget
    get() = containerView.findViewById(R.id.photo_trans_voice_action_bar_container)
