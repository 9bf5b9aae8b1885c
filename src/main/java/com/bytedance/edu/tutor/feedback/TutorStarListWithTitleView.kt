/*
 * Shows a TutorStarListView with one text title per star item and lines each title up with its
 * star. setData fills the list and creates one TutorStarTitleView per item in
 * star_title_container. Any data change or decoration change in the list posts alignTitles, which
 * shifts each title horizontally to centre it on its star's rect. titleMode decides whether all
 * titles show or only the title of the last selected item. Selection events from the list are
 * passed on to the listener given to setOnItemSelectedListener.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

class TutorStarListWithTitleView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private var titleMode = StarTitleMode.ALWAYS_SHOW
    private val titleViews = mutableListOf<TutorStarTitleView>()
    private var itemSelectedListener: ((Int, List<TutorStarItem>) -> Unit)? = null

    init {
        inflate(context, R.layout.view_tutor_star_list_title, this)
        context.obtainStyledAttributes(attributeSet, R.styleable.TutorStarListWithTitleView)
            .let { types ->
                titleMode = when (types.getInt(R.styleable.TutorStarListWithTitleView_tutor_star_title_mode, 0)) {
                    1 -> StarTitleMode.MAX_SELECT_SHOW
                    else -> StarTitleMode.ALWAYS_SHOW
                }
                types.recycle()
            }
        findViewById<TutorStarListView>(R.id.starList)?.let { listView ->
            listView.setDecorationChangeListener { scheduleTitleAlignment() }
            // Until setData runs, selections reach the caller without any update to title
            // visibility.
            listView.setOnItemSelectedListener { selectedIndex, items ->
                itemSelectedListener?.invoke(selectedIndex, items)
            }
        }
        // Stops this view from clipping its children to its bounds and padding, so titles shifted
        // by translationX are not cut off here.
        clipChildren = false
        clipToPadding = false
    }

    fun setData(data: List<TutorStarItem>) {
        findViewById<TutorStarListView>(R.id.starList)?.let { listView ->
            listView.setData(data)
            // Replaces the listener set in init, so every selection also refreshes title
            // visibility before the caller is told.
            listView.setOnItemSelectedListener { selectedIndex, items ->
                updateTitleVisibility(items)
                itemSelectedListener?.invoke(selectedIndex, items)
            }
        }
        // Old titles are removed so that titleViews index i always matches data item i. The !!
        // throws if the layout has no container.
        findViewById<FrameLayout>(R.id.star_title_container)!!.removeAllViews()
        titleViews.clear()
        data.forEach { item ->
            findViewById<FrameLayout>(R.id.star_title_container)?.let { layout ->
                TutorStarTitleView(layout.context).apply {
                    text = item.text
                    setTextColor(ContextCompat.getColor(this.context, item.textColorRes))
                    titleViews.add(this)
                    // Titles are added with WRAP_CONTENT size. Their horizontal position comes
                    // only from translationX in alignTitles.
                    layout.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                }
            }
        }
        updateTitleVisibility(data)
        // Alignment needs measured title widths and star rects, so it is posted rather than run
        // here.
        scheduleTitleAlignment()
    }

    fun scheduleTitleAlignment() {
        post { alignTitles() }
    }

    private fun alignTitles() {
        titleViews.forEachIndexed { index, title ->
            val starList = findViewById<TutorStarListView>(R.id.starList)
            val starRect = starList?.getItemRect(index)
            // Example: a star rect with centre x 120 and a title 40 wide gives translationX 100,
            // centring the title. A missing list or rect counts the centre as 0.
            title.translationX = ((starRect?.centerX() ?: 0) - title.width / 2).toFloat()
        }
    }

    fun updateTitleVisibility(items: List<TutorStarItem>) {
        // indexOfLast gives -1 when nothing is selected, so in MAX_SELECT_SHOW every title is
        // hidden. With items 0 to 2 selected, only title 2 shows.
        val selectedIndex = items.indexOfLast { it.isSelected }
        titleViews.forEachIndexed { index, title ->
            title.visibility = when (titleMode) {
                StarTitleMode.ALWAYS_SHOW -> android.view.View.VISIBLE
                StarTitleMode.MAX_SELECT_SHOW ->
                    if (index == selectedIndex) android.view.View.VISIBLE else android.view.View.INVISIBLE
            }
        }
    }

    fun setOnItemSelectedListener(listener: ((Int, List<TutorStarItem>) -> Unit)) {
        this.itemSelectedListener = listener
    }
}
