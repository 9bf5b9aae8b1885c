/*
 * Renders one topic chip from an inflated layout, reading its text, chosen flag and corner radius
 * from XML attributes at construction. The chosen flag picks between a filled and an unfilled
 * background drawable. setTopicTitle and setTopicIsChoose can change the title and state later.
 * Child views are cached by id on first lookup in viewCache.
 */
package com.bytedance.tutor.creation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.tools.dp
import com.bytedance.tutor.creation.R

class CreationTopicItemView : LinearLayout  {

    private var topicText: String? = null

    private var isChosen: Boolean? = null

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    //topic item的radius
    private var topicRadius = 30.dp

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.creation_home_topic_item_view, this, true)
        context.theme.obtainStyledAttributes(
            attrs,
            intArrayOf(
                com.bytedance.tutor.creation.R.attr.isChosen,
                com.bytedance.tutor.creation.R.attr.topicRadius,
                com.bytedance.tutor.creation.R.attr.topicText
            ),
            0,
            0
        )?.apply {
            // 下标对应上面数组中属性的顺序
            try {
                // Indices follow the requested attribute array: 0 isChosen, 1 topicRadius, 2
                // topicText. If this block completes, isChosen is non-null, so setTopicIsChoose
                // runs below with false as the default.
                topicText = getString(2)
                isChosen = getBoolean(0, false)
                topicRadius = getDimension(1, 0F).toInt()
            } catch (e: Exception) {
                TutorLogger.e("CreationTopicItemView", "obtainStyledAttributes")
            }
        }
        topicText?.apply {
            findCachedView<TextView>(R.id.topic_title)!!.setText(this)
        }
        isChosen?.apply {
            setTopicIsChoose(this)
        }
        //设置radius
        findCachedView<LinearLayout>(R.id.creation_topic_container)!!.let { ViewUtils.setCornerRadius(it, topicRadius) }
    }

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs,0)


    // 设置话题标题
    fun setTopicTitle(title: String) {
        findCachedView<TextView>(R.id.topic_title)!!.setText(title)
    }

    // 设置是否选中：true 为选中， false 为未选中
    fun setTopicIsChoose(choose: Boolean) {
        // Each call replaces the container's background with a drawable fetched again from
        // resources.
        if (choose)
            findCachedView<LinearLayout>(R.id.creation_topic_container)!!.background = UiUtil.getDrawable2(context, R.drawable.bg_creation_topic_item_view)
        else
            findCachedView<LinearLayout>(R.id.creation_topic_container)!!.background = UiUtil.getDrawable2(context, R.drawable.bg_creation_topic_item_view_no_fill)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes viewId: Int): T? {
        // Hits come from viewCache; misses go to findViewById, and only non-null results are
        // stored.
        return viewCache[viewId] as? T ?: findViewById<T?>(viewId)?.also { viewCache[viewId] = it }

    }
}
