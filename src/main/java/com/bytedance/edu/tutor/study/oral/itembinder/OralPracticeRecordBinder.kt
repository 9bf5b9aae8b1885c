/*
 * Shows one RecyclerView card per title string, fills it with a row for each exercise mapped to
 * that title, and sends an "item_show" event the first time a row is judged to be on screen.
 * bindItem inflates the rows and stores, for each adapter position, every row's index, an
 * estimated pixel height and its exercise in exercisesByPosition. It then reports the rows that
 * fit in the first viewport. reportOnScroll reuses those stored heights to find the rows inside
 * the scrolled window, so it finds nothing until bindItem has run for the positions it walks. Both
 * paths check and fill reportedKeys, so each key is reported at most once per binder instance.
 */
package com.bytedance.edu.tutor.study.oral.itembinder

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.async.ViewUtils
import com.bytedance.edu.tutor.study.databinding.OralPracticeRecordsRvItemExtendBinding
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import hippo.oral_cal.api.kotlin.OralCalExercise
import org.json.JSONObject
import kotlin.math.abs

/**
 * 口算练习记录展示recycle view 适配器
 */
class OralPracticeRecordBinder(private val viewportHeight: Int, private val exercisesByTitle: Map<String, List<OralCalExercise>>, val enterSource:String,val clickCallback:(exercise:OralCalExercise)->Unit) : LayoutBinder<String>() {

    /**
     * 记录每个item在RecycleView中的position，以及内部item的position，用于计算滑动x后item是否展示
     * key: item在RecycleView中的position
     * value: 内部item的position、item高度和对应的练习记录
     */
    private var exercisesByPosition = linkedMapOf<Int, MutableList<Pair<Int, Pair<Int, OralCalExercise>>>>()

    /**
     * 已经上报过的item，记录position，避免重复上报
     */
    private var reportedKeys = mutableListOf<Int>()

    /**
     * Each card's layout must contain R.id.ad3 for the title and the R.id.ad2 LinearLayout that
     * holds the rows, or the !! lookups in bindItem throw.
     */
    override val layoutResId: Int = R.layout.oral_practice_records_rv_item

    override fun onBindViewHolder(viewHolder: KotlinViewHolder, data: String) {
        bindItem(viewHolder as KotlinViewHolder, data as String)
    }

    fun bindItem(viewHolder: KotlinViewHolder, title: String) {
        viewHolder.containerView?.findViewById<TextView>(R.id.ad3)!!.text = title
        viewHolder.containerView?.findViewById<LinearLayout>(R.id.ad2)!!.removeAllViews()
        // Resetting this position's list makes a rebind replace its stored rows instead of
        // appending to them. A title with no exercises leaves the list empty, so reportOnScroll
        // returns early for that position.
        exercisesByPosition[viewHolder.bindingAdapterPosition] = mutableListOf()
        exercisesByTitle[title]?.let { group ->
            group.forEachIndexed { index, it ->
                val record = OralPracticeRecordsRvItemExtendBinding.inflate(
                    LayoutInflater.from(viewHolder.context),
                    viewHolder.containerView?.findViewById<LinearLayout>(R.id.ad2),
                    false
                )
                record.scoreText.text = it.pointName
                record.titleText.text = "正确率: ${it.accuracy.formatPercent()}"
                record.timeText.text = "用时: ${it.spent.formatDuration()}"
                //最后一条隐藏分割线
                record.topDivider.visibility = if (index == group.size - 1){
                    View.INVISIBLE
                }else{
                    View.VISIBLE
                }
                //给每个练习记录添加点击事件
                ViewUtils.setThrottleClickListener(record.root, 200L) { _ ->
                    clickCallback(it)
                }
                viewHolder.containerView?.findViewById<LinearLayout>(R.id.ad2)!!.addView(record.root)
                //记录每个item在RecycleView中的position，以及内部item的position和高度，用于计算滑动后item是否展示
                exercisesByPosition[viewHolder.bindingAdapterPosition]?.run{
                    // The first row's height also counts the card header, so at density 2 it is
                    // stored as 94 + 166 = 260 px, while later rows are stored as 166 px.
                    if(index == 0){
                        this.add(
                            index to (firstOffsetPx + itemOffsetPx to it)
                        )
                    }else{
                        this.add(
                            index to (itemOffsetPx to it)
                        )
                    }
                }
            }
        }
        //默认刷新时计算第一页的面积，滑动时如果有变化，会走下面的逻辑进行计算
        var totalHeight = 0
        // Walks every bound position in first-insert order, stacking row heights and adding
        // itemSpacingPx between cards as if the list started at the top. A row is reported once
        // its running bottom lies above viewportHeight minus reportTailPx.
        exercisesByPosition.entries.forEach { entry ->
            entry.value.forEach {
                totalHeight += it.second.first
                TutorLogger.debug(TAG, "index->${entry.key} value->${it.second.second} ")
                // With viewportHeight 1000 and reportTailPx 176 the limit is 824, so rows ending
                // at 260, 426, 592 and 758 are reported and a row ending at 924 is not.
                if(totalHeight < viewportHeight - reportTailPx){
                    if(!reportedKeys.contains(positionKey(entry.key, it.first))){
                        TutorLogger.debug(TAG, "report index->${entry.key}   value->${it} ")
                        reportedKeys.add(positionKey(entry.key, it.first))
                        reportItemShow(it.second.second)
                    }
                }
            }
            totalHeight += itemSpacingPx
        }
    }

    /**
     * Rounds a fraction to a whole percent, so 0.856 becomes "86%".
     */
    private fun Double.formatPercent(): String = "${Math.round(this * 100)}%"

    /**
     * Under a minute only seconds are shown, so 45 gives "45秒". Otherwise minutes and seconds are
     * shown, so 125 gives "2分5秒".
     */
    private fun Int.formatDuration(): String = if (this / 60 == 0) "${this % 60}秒" else "${this / 60}分${this % 60}秒"

    /**
     * Starting at position, stacks the stored row heights and reports rows whose running bottom
     * lies strictly between |dx| and |dx| + viewportHeight − reportTailPx. The sign of dx is
     * ignored, and a zero dx does nothing.
     */
    fun reportOnScroll(position: Int, dx: Int) {
        TutorLogger.debug(TAG, "onScrollChanged position:$position offset:$dx")
        if(dx == 0){
            return
        }
        //itemCount
        val count = (exercisesByPosition.keys.maxOrNull() ?: -1) + 1
        //如果当前item不在RecycleView中，或者当前item没有练习记录就return
        if(position >= count || exercisesByPosition[position].isNullOrEmpty()){
            return
        }
        //totalHeight表示从position位置开始累计的高度，如果在展示区域，则上报logEvent
        var totalHeight = 0
        for(i in position until count){
            (exercisesByPosition[i] ?: return).forEach {
                totalHeight += it.second.first
                TutorLogger.debug(TAG, "onScrollChanged startIndex=${i}  it.first=${it.first}")
                // At density 2, with viewport 1000 and dx 300, the window runs from 300 to 824. A
                // first row ending at 260 is skipped, rows ending at 426, 592 and 758 are
                // reported, and a row ending at 924 stops the whole walk.
                if(totalHeight > abs(dx) && totalHeight < abs(dx) + viewportHeight - reportTailPx){
                    if(!reportedKeys.contains(positionKey(i, it.first))){
                        TutorLogger.debug(TAG, "onScrollChanged reported startIndex=${i}  it.first=${it.first}")
                        reportItemShow(it.second.second)
                        reportedKeys.add(positionKey(i, it.first))
                    }
                }else if(totalHeight >= abs(dx) + viewportHeight - reportTailPx){
                    TutorLogger.debug(TAG, "onScrollChanged no need report startIndex=${i} it.first=${it.first}")
                    return
                }
            }
            // Adds the gap between cards after each position's rows, matching the spacing used in
            // bindItem.
            totalHeight += itemSpacingPx
        }
    }

    fun reportItemShow(oralCalExercise: OralCalExercise) {

        TutorLogger.debug("reportItemShowRecordsLog")
        // The event is built and sent through AsyncRunner rather than inline. A failure is only
        // logged, and the key stays in reportedKeys.
        AsyncRunner.runAsync({
            TutorEventTracker.trackEvent("item_show", JSONObject().apply {
                put("page_name", "oral_practice_record")
                put("enter_from", "oral_practice")
                put("entry_source",enterSource)
                put("item_type", "practice_record_show")
                put("knowledge_point_id", oralCalExercise.pointId)
                put("knowledge_point_name", oralCalExercise.pointName)
                put("knowledge_question_num", oralCalExercise.questionCount)
                put("each_prc_id", oralCalExercise.exerciseId)
            })

        },
            onError = { TutorLogger.error("reportItemShowRecordsLog error:${it.message}") }
        )

    }

    /**
     * Packs the adapter position and the row index into one int, so position 2, row 3 gives 2003.
     */
    private fun positionKey(i: Int, position: Int): Int = i * 1000 + position

    companion object {
        private const val TAG = "oral_report_item_tag"
        /**
         * These pixel sizes are computed once from the app's display metrics when the companion is
         * first used. At density 2 they are 94, 166, 20 and 176, the values used in the examples
         * above.
         */
        private val firstOffsetPx: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36.5f + 10.5f, AppContext.getAppContext().resources.displayMetrics).toInt()
        private val itemOffsetPx: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f + 11f, AppContext.getAppContext().resources.displayMetrics).toInt()
        private val itemSpacingPx: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, AppContext.getAppContext().resources.displayMetrics).toInt()
        private val reportTailPx: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77f + 11f, AppContext.getAppContext().resources.displayMetrics).toInt()

    }
}
