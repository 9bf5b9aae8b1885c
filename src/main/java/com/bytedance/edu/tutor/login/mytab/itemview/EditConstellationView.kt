/*
 * Shows a three-column grid of twelve constellation cards where the user picks one, then confirms
 * or skips. The host fills the grid through setSelectedData, which also marks any pre-chosen
 * entry. Each tap moves the single selected flag within the adapter's list and stores the choice
 * in selectedType, which the confirm button passes to clickListener. A switch's state is read and
 * written through getIsCheck, isSwitchChecked and setSwitchBtnStatus. onMeasure caps the view's
 * height on short screens so the grid and buttons still fit above the navigation bar.
 */
package com.bytedance.edu.tutor.login.mytab.itemview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.tools.ScreenUtils2 as ScreenUtils
import com.bytedance.edu.tutor.login.itemdata.EditConstellationData
import com.bytedance.edu.tutor.login.util.toIconRes
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.findActivity as asActivity
import com.bytedance.edu.tutor.tools.setClickListener as clicks
import com.bytedance.edu.tutor.tools.setHeight as setViewHeight
import com.bytedance.edu.tutor.widget.recyclerView.FixedGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.edu.k12.hippo.model.kotlin.ConstellationType
import com.edu.k12.hippo.model.kotlin.ConstellationType.*
import com.edu.tutor.guix.utils.ColorTheme
import com.bytedance.edu.tutor.tools.toPx
import kotlinx.android.synthetic.main.login_edit_info_constellation.view.*

class EditConstellationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Created in initView with no items, so the grid stays empty until setSelectedData supplies
    // the list.
    private var adapter: ConstellationItemAdapter? = null
    // Kept in step with the item whose isSelected is true; null means nothing is chosen, and it is
    // passed to clickListener as it stands.
    var selectedType: ConstellationType? = null

    var clickListener: ((type: ConstellationType?) -> Unit)? = null
    var skipListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.login_edit_info_constellation, this)
        initView()
    }

    private fun initView() {
        adapter = ConstellationItemAdapter()
        constellationList.adapter = adapter
        constellationList.layoutManager = FixedGridLayoutManager(context, 3)
        // Spreads the free width evenly between three columns and adds a bottom gap under the
        // first three rows only.
        constellationList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position: Int = parent.getChildAdapterPosition(view) // item position
                val column = position % 3 // item column
                // Free horizontal space for one gap once three 102dp items are subtracted, halved
                // because three columns leave two gaps.
                val availableWidth =
                    (parent.measuredWidth - parent.paddingLeft - parent.paddingRight - 102.toPx() * 3).toFloat() / 2
                // Each column gives up two thirds of one gap in total, split so that neighbouring
                // edges add up to a full gap. Example with availableWidth 30: column 0 gets left 0
                // and right 20, column 1 gets left 10 and right 10, column 2 gets left 20 and
                // right 0, so both inner gaps are 30.
                outRect.left =
                    (column * availableWidth / 3).toInt()
                outRect.right =
                    (availableWidth - (column + 1) * availableWidth / 3).toInt()            //Item上右边的offset
                // Positions 0 to 8 get a bottom offset of half a gap; with twelve items the fourth
                // row, positions 9 to 11, gets none.
                if (position / 3 < 3) {                //只有前三行添加下边offset
                    outRect.bottom = availableWidth.toInt() / 2
                }
            }
        })
        // A tap only changes the selection; the host learns of it only when btn is clicked.
        adapter?.setOnItemClickListener { _, _, position -> onItemClick(position) }
        btn?.clicks {
            clickListener?.invoke(selectedType)
        }
        notChooseBtn?.clicks {
            skipListener?.invoke()
        }
    }

    // Clears the old flag before setting the new one, so at most one item is selected, and
    // getOrNull ignores a position outside the list. notifyDataSetChanged rebinds every card so
    // convert redraws both the old and the new choice.
    private fun onItemClick(position: Int) {
        adapter?.data?.find { it.isSelected }?.isSelected = false
        val selectedAstro = adapter?.data?.getOrNull(position)
        selectedAstro?.isSelected = true
        selectedType = selectedAstro?.type
        adapter?.notifyDataSetChanged()
        btn?.isEnabled = true
    }

    // Replaces the whole list with the twelve fixed entries and flags only the one equal to
    // selected; a null selected leaves all of them unflagged and keeps btn disabled until a tap.
    fun setSelectedData(selected: ConstellationType?) {
        btn?.isEnabled = selected != null
        selectedType = selected
        adapter?.setNewData(listOf(
            EditConstellationData("水瓶座", "1.20-2.18", ShuiPing == selected, ShuiPing),
            EditConstellationData("双鱼座", "2.19-3.20", ShuangYu == selected, ShuangYu),
            EditConstellationData("白羊座", "3.21-4.19", BaiYang == selected, BaiYang),
            EditConstellationData("金牛座", "4.20-5.20", JinNiu == selected, JinNiu),
            EditConstellationData("双子座", "5.21-6.21", ShuangZi == selected, ShuangZi),
            EditConstellationData("巨蟹座", "6.22-7.22", JuXie == selected, JuXie),
            EditConstellationData("狮子座", "7.23-8.22", ShiZi == selected, ShiZi),
            EditConstellationData("处女座", "8.23-9.22", ChuNv == selected, ChuNv),
            EditConstellationData("天秤座", "9.23-10.23", TianCheng == selected, TianCheng),
            EditConstellationData("天蝎座", "10.24-11.22", TianXie == selected, TianXie),
            EditConstellationData("射手座", "11.23-12.21", SheShou == selected, SheShou),
            EditConstellationData("摩羯座", "12.22-1.19", MoJie == selected, MoJie),
        ))
    }


    fun setClickCallback(listener: (type: ConstellationType?) -> Unit) {
        clickListener = listener
    }

    fun setSkipCallback(listener: () -> Unit) {
        skipListener = listener
    }

    // Returns 1 when the switch is on and 0 otherwise, including when the switch view is absent.
    fun getIsCheck(): Int {
        return switch_store_info?.let {
            if (it.isChecked) 1 else 0
        } ?: 0
    }

    fun isSwitchChecked() = switch_store_info?.isChecked == true

    fun setSwitchBtnStatus(isSavedInfo: Boolean) {
        switch_store_info?.isChecked = isSavedInfo
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val realHeight = MeasureSpec.getSize(heightMeasureSpec)
        var diff = 0
        // diff stays 0 when the context has no activity, so then no navigation bar height is
        // subtracted.
        val activity = context?.asActivity()
        if (activity != null) {
            diff = UiUtil.getNavigationBarHeight(activity)
        }
        // shrink the list and this view when the screen is too short
        val abVal = ScreenUtils.getScreenHeight() - realHeight - 36.toPx() - 18.toPx() - diff
        // Example at density 1: a screen of 800, a realHeight of 700 and a navigation bar of 48
        // give abVal 800-700-36-18-48 = -2, which is below 44. The list is then set to
        // 800-36-22-18-44-236-48 = 396 and this view is measured at 800-44-36-18-48-48 = 606.
        if (abVal < 44.toPx()) {
            constellationList.setViewHeight(ScreenUtils.getScreenHeight() - 36.toPx() - 22.toPx() - 18.toPx() - 44.toPx() - 236.toPx() - diff)
            val heightSpec = MeasureSpec.makeMeasureSpec(
                ScreenUtils.getScreenHeight() - 44.toPx() - 36.toPx() - 18.toPx() - diff - 48.toPx(),
                MeasureSpec.EXACTLY
            )
            setMeasuredDimension(widthMeasureSpec, heightSpec)
        }
    }

    inner class ConstellationItemAdapter :
        BaseQuickAdapter<EditConstellationData, BaseViewHolder>(R.layout.login_edit_info_constellation_recycler) {

        /**
         * The text colors, the icon and itemView's selected state all follow isSelected; the
         * background is set on every bind so that each recycled cell uses the same selector.
         */
        override fun convert(helper: BaseViewHolder, item: EditConstellationData?) {
            helper.setText(R.id.title, item?.title)
            helper.setText(R.id.sub_title, item?.timeInfo)
            helper.setImageResource(R.id.iv_constellation, item?.type.toIconRes(item?.isSelected))
            helper.itemView.setBackgroundResource(R.drawable.login_selector_edit_board_item_bg)
            helper.itemView.isSelected = item?.isSelected == true
            if (item?.isSelected == true) {
                helper.setTextColor(R.id.title, ColorTheme.selectedTextColor())
                helper.setTextColor(R.id.sub_title, ColorTheme.selectedTextColor())
            } else {
                helper.setTextColor(R.id.title, ColorTheme.primaryTextColor())
                helper.setTextColor(R.id.sub_title, ColorTheme.secondaryTextColor())
            }
        }
    }

}
