package com.bytedance.edu.tutor.study.oral.itembinder

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.study.databinding.OralPracticeSelectRvItemExtendBinding
import com.bytedance.edu.tutor.study.oral.model2.OralSelectDialogSelectData
import com.bytedance.edu.tutor.tools.dp
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import hippo.api.common.oral_cal_common.kotlin.Point
import kotlinx.coroutines.CoroutineScope

/**
 * Binds the topic rows of the oral practice settings list: each group title with its points; the
 * chosen point opens its question counts, printing and start buttons. The sizes of one row and of
 * the divider between rows let the list scroll to a chosen topic.
 */
class OralSelectItemBinder(
    private val pointsByGroup: Map<String, List<Point>>,
    private val screenHeight: Int,
    private val screenWidth: Int,
    private val listTop: Int,
    private val enterFrom: String,
    private val isPointChecked: (Long) -> Boolean,
    private val onPointClick: (Point) -> Unit,
    private val onPointNumChanged: (Pair<Int, Int>, Point) -> Unit,
    private val pointPositionOf: (Long) -> Pair<Int, Int>?,
    private val onPrinting: (Point) -> Unit,
    private val onStart: (Point) -> Unit,
    private val selectedConfig: () -> OralSelectDialogSelectData?,
    private val pointCount: (Long) -> Int,
    private val scope: CoroutineScope,
    private val onGroupExpanded: (Int, Int) -> Unit,
) : LayoutBinder<String>() {
    companion object {
        // The question counts offered on the six count buttons, in their order.
        val questionCounts = listOf(5, 10, 15, 20, 25, 30)

        fun itemHeight(): Int = 48.dp

        fun dividerHeight(): Int = 1.dp
    }

    private var layoutReady = false
    private var firstVisiblePosition = 0

    override val layoutResId: Int = R.layout.oral_practice_select_rv_item

    override fun onBindViewHolder(viewHolder: KotlinViewHolder, data: String) {
        val view = viewHolder.containerView ?: return
        view.findViewById<TextView>(R.id.oral_select_group_title).text = data
        val points = view.findViewById<LinearLayout>(R.id.oral_select_group_points)
        points.removeAllViews()
        pointsByGroup[data]?.forEachIndexed { index, point ->
            val row = OralPracticeSelectRvItemExtendBinding.inflate(LayoutInflater.from(view.context), points, false)
            bindPoint(row, point)
            row.splitLine.visibility = if (index == 0) View.GONE else View.VISIBLE
            points.addView(row.root)
            // A chosen point in a group that is already laid out asks the page to keep it in view.
            if (layoutReady && isPointChecked(point.pointId)) {
                onGroupExpanded(viewHolder.bindingAdapterPosition, itemHeight() * index)
            }
        }
    }

    private fun bindPoint(row: OralPracticeSelectRvItemExtendBinding, point: Point) {
        row.oralCommonSubItemTitleTv.text = point.pointName
        row.oralCommonSubItemTitleTv.setOnClickListener { onPointClick(point) }
        val checked = isPointChecked(point.pointId)
        row.insetContainer.visibility = if (checked) View.VISIBLE else View.GONE
        if (!checked) return
        row.oralCommonSubItemSubTitleTv.text = "题目数量"
        val buttons = listOf(row.firstBtn, row.secondBtn, row.thirdBtn, row.fourthBtn, row.fifthBtn, row.sixthBtn)
        val count = pointCount(point.pointId)
        buttons.forEachIndexed { index, button ->
            val pair = index to questionCounts[index]
            button.text = questionCounts[index].toString()
            button.isSelected = (pointPositionOf(point.pointId)?.first ?: questionCounts.indexOf(count)) == index
            button.setOnClickListener {
                onPointNumChanged(pair, point)
                buttons.forEach { it.isSelected = it === button }
            }
        }
        row.oralCommonSubItemExtraTv.setOnClickListener { onPrinting(point) }
        row.oralCommonShowAnalyseBtn.setOnClickListener { onStart(point) }
    }

    // Called when the list has been laid out; from then on a chosen point asks to be kept in view.
    fun onLayoutReady() {
        layoutReady = true
    }

    fun onScroll(position: Int, offset: Int) {
        firstVisiblePosition = position
    }

    // At the bottom of the list the last group is the one in view.
    fun onScrollToBottom() {
        firstVisiblePosition = pointsByGroup.size - 1
    }
}
