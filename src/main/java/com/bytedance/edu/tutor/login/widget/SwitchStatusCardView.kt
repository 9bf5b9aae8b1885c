/*
 * Shows a selectable card whose title and description depend on a Student or Parent mode, and
 * whose background switches between two drawables to mark selection. setCardType fills the two
 * texts, and setCardSelected swaps the background and records the state in switchSelected. The
 * background set at init is the same one used when unselected.
 */
package com.bytedance.edu.tutor.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R

class SwitchStatusCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Only setCardSelected keeps this in step with the background; writing it directly leaves the
     * drawable unchanged.
     */
    var switchSelected: Boolean = false

    enum class SwitchStatus {
        Student,
        Parent
    }

    init {
        LayoutInflater.from(context).inflate(2131624680, this)
        initView()
    }

    private fun initView() {
        setBackgroundResource(2131232585)
    }

    fun setCardType(cardType: SwitchStatus) {
        when (cardType) {
            SwitchStatus.Student -> {
                findCachedView<TextView>(R.id.kj)!!.text = "学生模式"
                findCachedView<TextView>(R.id.kh)!!.text = "该模式搜索答疑功能不提供答案及解析"
            }

            SwitchStatus.Parent -> {
                findCachedView<TextView>(R.id.kj)!!.text = "家长模式"
                findCachedView<TextView>(R.id.kh)!!.text = "开启该模式需要通过实名认证"
            }
        }
    }

    fun setCardSelected(selected: Boolean){
        if (selected) {
            setBackgroundResource(2131232584)
        }else{
            setBackgroundResource(2131232585)
        }
        switchSelected = selected
    }


    /**
     * A missing id is not cached and is looked up again on each call; a wrong type gives null.
     */
    fun <T : View> findCachedView(@IdRes viewId: Int): T? {
        return viewCache.getOrPut(viewId) { findViewById<T>(viewId) ?: return null } as? T?
    }
}
