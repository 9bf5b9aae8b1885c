/*
 * Abstract LinearLayout base for the input shortcut bars, where each subclass names its content
 * layout through getContentLayoutId. It holds the reference view, list, content and adapter
 * fields. clickListener and mAdapter can only be assigned from inside this class.
 */
package com.bytedance.edu.tutor.solution.requestion

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter

/**
 * Solution输入顶部视图
 */
abstract class SolutionInputTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var referView: SolutionInputReferView? = null
    protected var recyclerView: RecyclerView? = null
    protected var contentView: View? = null
    abstract fun getContentLayoutId(): Int
    var clickListener: ((String) -> Unit)? = null
        private set
    protected var mAdapter: MultiTypeAdapter? = null
        private set

  
}
