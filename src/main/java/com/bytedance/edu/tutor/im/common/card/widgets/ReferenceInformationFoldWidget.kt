/*
 * Shows a foldable list of ClickableItem rows in a RecyclerView under a fold button. Fold state is
 * kept per message id in a map shared by all instances, so a recycled widget rebound to the same
 * message gets back its previous state. bind sets the message id, restores the button and list
 * visibility, wires the toggle and replaces the rows. isFolded and setFolded act on whatever id
 * the last bind stored.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.ss.android.agilelogger.ALog

class ReferenceInformationFoldWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This is the list given to the RecyclerView as its data set. bind clears and refills this
     * same list instead of assigning a new one, then notifies the adapter.
     */
    val entries = mutableListOf<ClickableItem>()
    val adapter: MultiTypeAdapter = MultiTypeAdapter()

    private var msgId: String = ""

    companion object {
        /**
         * The map is process-wide and keyed by message id. Entries are only added or overwritten,
         * never removed.
         */
        private val foldStates = mutableMapOf<String, Boolean>()
    }

    fun isFolded(): Boolean {
        // An id not yet in the map counts as folded, so a message shown for the first time starts
        // collapsed.
        return foldStates[msgId] ?: true
    }

    fun setFolded(isFolded: Boolean) {
        foldStates[msgId] = isFolded
    }

    init {
        inflate(context, 2131624073, this)
        val recyclerView = findViewById<RecyclerView>(R.id.refer_rv)
        recyclerView.initRecyclerView {
            configureLinearLayout()
            setDataSet(entries)
            setAdapter {
                this@ReferenceInformationFoldWidget.adapter.apply {
                    register(ClickableItem::class.java, NumberedItemBinder())
                }
            }
            // Adds an 8 dp gap between rows only, with none before the first row or after the
            // last.
            addItemDecoration(
                RVLinearDivider.Builder()
                    .setShowFirst(false)
                    .setShowLast(false)
                    .setDividerSize(8.dpToPx())
                    .setOrientation(1)
                    .build()
            )
        }
    }

    fun bind(localMsgId: String, entityList: List<ClickableItem>, onClickFold: (Boolean) -> Unit) {
        this.msgId = localMsgId
        // The stored state is applied before the listener is attached, so the view matches the
        // state even before any click.
        setFoldButtonState(isFolded())
        val infoTextView = findViewById<TextView>(R.id.fold_button)
        // The listener is replaced on every bind and reads msgId when clicked, so it always
        // toggles the currently bound message.
        infoTextView.setClickListener {
            // Flip, report, then redraw. For example, with no entry stored, isFolded is true; a
            // click stores false, calls onClickFold(false) and shows the list with the up arrow.
            setFolded(!isFolded())
            onClickFold(isFolded())
            setFoldButtonState(isFolded())
        }
        entries.clear()
        entries.addAll(entityList)
        adapter.notifyDataSetChanged()
    }

    fun setFoldButtonState(isFolded: Boolean) {
        // Icon edge length in dp, converted to pixels for both bounds.
        val iconSize = 16
        ALog.d("ReferenceInformationFoldWidget", "!!isFolded=$isFolded//msgid=$msgId")
        // Folded shows a down arrow and hides the list; unfolded shows an up arrow and shows the
        // list.
        if (isFolded) {
            val iconDrawable = UiUtil.getDrawable2(context, R.drawable.ic_arrow_down)
            // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set
            // first or the icon won't appear at the intended size.
            iconDrawable.setBounds(0, 0, iconSize.dpToPx(), iconSize.dpToPx())
            findViewById<TextView>(R.id.fold_button).apply {
                setCompoundDrawables(null, null, iconDrawable, null)
            }
            val recycleView = findViewById<RecyclerView>(R.id.refer_rv)
            recycleView.hide()
        } else {
            val iconDrawable = UiUtil.getDrawable2(context, R.drawable.ic_arrow_up)
            iconDrawable.setBounds(0, 0, iconSize.dpToPx(), iconSize.dpToPx())
            findViewById<TextView>(R.id.fold_button).apply {
                setCompoundDrawables(null, null, iconDrawable, null)
            }
            val recycleView = findViewById<RecyclerView>(R.id.refer_rv)
            recycleView.show()
        }
    }
}
