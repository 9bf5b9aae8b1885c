/*
 * Binds one UserStory row of the story list. It fills the title and introduction, reports a show
 * event on every bind, and on a tap reports a click and then routes to the story's jump schema.
 * Both events go to the dialog's ItemEventListener with type "story" and a story_id param.
 */
package com.bytedance.edu.tutor.im.business.funReading.adapter

import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.business.funReading.dialog.FunReadingChooseStoryDialogFragment
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.bytedance.rpc.model.kotlin.UserStory

/** One story of the companion: its title and introduction; a tap opens the story where its jump schema leads. */
class StoryItemBinder(private val trackListener: FunReadingChooseStoryDialogFragment.ItemEventListener) : LayoutBinder<UserStory>() {
    override val layoutResId: Int
        get() = R.layout.fun_reading_story_item

    override fun onBindViewHolder(holder: KotlinViewHolder, item: UserStory) {
        val view = holder.containerView
        view.findViewById<TextView>(R.id.fun_story_title).text = item.story?.title
        view.findViewById<TextView>(R.id.fun_story_introduction).text = item.story?.introduction
        // This runs on each bind, so a row that is scrolled back into view reports its show again.
        trackListener.onItemShow("story") { it.put("story_id", item.storyId) }
        view.setClickListener {
            trackListener.onButtonClick("story") { it.put("story_id", item.storyId) }
            // The click is reported before the route opens. A null story leaves both texts empty,
            // but a tap still routes.
            SchemeRouter.openScheme(view.context, item.jumpSchema)
        }
    }
}
