/*
 * A horizontal row that inflates a card layout holding an author name and an avatar, then fills
 * both from bindTitleAndAvatar.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper

class AvatarTitleView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.layout_community_card_avatar_title, this)
    }

    /**
     * Both lookups use ?., so if the layout lacks either view, that field is skipped and no
     * exception is thrown.
     */
    fun bindTitleAndAvatar(title: String, avatarUrl: String) {
        findViewById<TextView>(R.id.study_group_author_name)?.text = title
        findViewById<SimpleDrawViewWrapper>(R.id.study_group_author_avatar)?.setImageURL(avatarUrl)
    }

}
