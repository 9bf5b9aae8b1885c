/*
 * A card view that shows a label and icon chosen by CardType, along with an optional number, info
 * text and a red dot. setCardType should be called before setCardNum, because the number rules
 * read the stored type. With no type set, a zero is still shown and the title is left unchanged.
 * Child views are reached through a per-instance cache keyed by view id.
 */
package com.bytedance.edu.tutor.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.databinding.MyTabTaskCardViewBinding
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show

class MyTabTaskCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this card as parent attaches the layout's views directly to the card.
     */
    private val binding: MyTabTaskCardViewBinding = MyTabTaskCardViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.my_tab_task_card_view, this)
    )
    /**
     * Stays null until setCardType is called, and setCardNum reads it.
     */
    private var cardType: CardType? = null
    init {
        setBackgroundResource(R.drawable.task_card_view_bg)
    }

    fun setCardType(cardType: CardType) {
        this.cardType = cardType
        when (cardType) {
            CardType.COIN_MALL -> {
                binding.action.text = "金币商城"
                binding.icon.setImageResource(R.drawable.ic_coins)
            }
            CardType.TASK_CENTER -> {
                binding.action.text = "任务中心"
                binding.icon.setImageResource(R.drawable.ic_task_center)
            }
        }
    }

    fun setCardNum(num: Int?) {
        // The number is hidden for null, and hidden for zero only on task center cards. For
        // example, 0 on a coin mall card shows "0", and 3 on a task center card shows "3".
        if (num == null || (num == 0 && cardType == CardType.TASK_CENTER)) {
            findViewCached<TextView>(R.id.taskNum)!!.hide()
        } else {
            findViewCached<TextView>(R.id.taskNum)!!.run {
                show()
                text = num.toString()
            }
            if (this.cardType == CardType.COIN_MALL) {
                // The coin mall title is set only when a number is shown, so a hidden number
                // leaves the title as it was.
                binding.title.text = "金币"
            }
        }
    }

    fun setCardTaskInfo(content: String) {
        findViewCached<TextView>(R.id.taskInfo)!!.text = content
        // The info view is shown whenever its text is set, and nothing here hides it again.
        findViewCached<TextView>(R.id.taskInfo)!!.show()
    }

    fun setCardRedPointShow(show: Boolean) {
        if (show) {
            findViewCached<View>(R.id.redPoint)!!.show()
        } else {
            findViewCached<View>(R.id.redPoint)!!.hide()
        }
    }
    /**
     * Holds child views found by id for the card's lifetime. Ids that are not found are never
     * stored and are looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Looks up a child view by id, remembering views that were found.
    fun <T : View> findViewCached(id: Int): T? {
        return viewCache.getOrPut(id) {
            // The return inside the getOrPut lambda exits findViewCached with null before anything
            // is put into the map.
            findViewById<T>(id) ?: return null
        }.let { it as? T }
    }
}
