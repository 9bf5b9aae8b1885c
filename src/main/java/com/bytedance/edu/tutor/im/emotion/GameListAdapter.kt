/*
 * Binds one Script to a card row in a multitype RecyclerView list. It tints the card background
 * with the script's colour, fills in the name, introduction and cover image, and makes the
 * challenge area report a tap through the listener. The listener is set separately through
 * setGameItemClickListener, and each use of it goes through a null check.
 */
package com.bytedance.edu.tutor.im.emotion

import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.clickWithTrigger
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import hippo.api.common.strategy_llm_game_common.kotlin.Script

class GameListAdapter : LayoutBinder<Script>() {

    /**
     * Null until setGameItemClickListener is called, so rows bound before then call no listener.
     */
    private var gameItemClickListener: (GameSelectionListener)? = null
    override val layoutResId: Int
        get() = 2131624087

    override fun onBindViewHolder(holder: KotlinViewHolder, item: Script) {
        bindGame(holder, item)
    }

    /**
     * Looks up every child view on each bind, and it is also callable directly with a holder that
     * was inflated from layoutResId.
     */
    fun bindGame(holder: KotlinViewHolder, game: Script) {

        val card = holder.itemView.findViewById<RelativeLayout>(R.id.rlBackground).background
        // Only a GradientDrawable background is recoloured, and any other drawable type keeps the
        // colour from its layout.
        if (card is GradientDrawable) {
            card.setColor(ActivityUtils.parseColor(game.backgroundColor, 2131100050))
        }
        holder.itemView.findViewById<TextView>(R.id.display_name_tv).text = game.scriptDisplayedName //游戏名称

        holder.itemView.findViewById<TextView>(R.id.tvIntroduction).text = game.introduction // 游戏描述

        holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.imgLogo).apply {
            setImageURL(game.coverUrl)
        }

        // The lambda captures this bind's script and reads the listener field only when tapped, so
        // a listener set after binding still receives the tap.
        holder.itemView.findViewById<LinearLayout>(R.id.lyChallenge).clickWithTrigger { view ->
            gameItemClickListener?.onScriptSelected(game)
        }
        gameItemClickListener?.onScriptDismissed(game)
    }

    fun setGameItemClickListener(onGameItemClick: (GameSelectionListener)) {
        this.gameItemClickListener = onGameItemClick
    }
}
