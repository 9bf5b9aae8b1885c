/*
 * Shows a message's rich text and, when its measured height is over 320dp, clips it to 320dp and
 * offers a button that folds and unfolds it. The fold state is stored per message id in a
 * companion map shared by every instance, so a widget rebound to a message it showed before
 * restores the earlier state instead of measuring again. bindContent must run first: it sets the
 * current message id that the folded property reads and writes. The text callback then either
 * measures the text or restores the state, and installs a click handler that flips the state
 * through applyFold and setFoldButtonState.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.ss.android.agilelogger.ALog

class CardTextFoldWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Width used to measure the text: screen width minus two dimension resources, 32dp and 24dp;
     * at density 3 the two dp terms remove 168px.
     */
    private val contentWidth = ScreenUtils.getScreenWidth(context) - (context.resources.getDimensionPixelSize(R.dimen.hi) + context.resources.getDimensionPixelSize(R.dimen.hh)) - 32.dpToPx() - 24.dpToPx()
    /**
     * Key into foldStates; until bindContent runs, folded reads and writes the entry for the empty
     * id.
     */
    private var currentMsgId = ""

    init {
        inflate(context, R.layout.alm, this)
    }

    companion object {
        //缓存消息的折叠状态, 封装在widget中对外透明
        private val foldStates: MutableMap<String, Boolean?> = mutableMapOf()
    }

    var folded: Boolean?
        get() = foldStates[currentMsgId]
        set(value) {
            // Writing null stores a null entry, which reads back the same as a missing one, so
            // that message is measured again on its next bind.
            foldStates[currentMsgId] = value
        }

    fun bindContent(localMsgId: String, text: String) {
        currentMsgId = localMsgId
        questionContentView!!.setTextWithCallback(text) {
            //1.判断文字高度, 高度大于阈值: 强制折叠
            //2.判断缓存状态: 优先恢复历史显示
            if(folded == null) {
                // Exact width with unspecified height gives the full text height whatever height
                // the layout params currently hold.
                questionContentView!!.measure(android.view.View.MeasureSpec.makeMeasureSpec(contentWidth, android.view.View.MeasureSpec.EXACTLY),
                        android.view.View.MeasureSpec.makeMeasureSpec (0, android.view.View.MeasureSpec.UNSPECIFIED));
                ALog.e("dev", "measure height = ${questionContentView!!.measuredHeight}，thold: ${320.dpToPx()}")
                // At density 3 the threshold is 960px; a measured 1200px folds, and 900px takes
                // the else branch.
                if (questionContentView!!.measuredHeight > 320.dpToPx()) { //确定要折叠
                    findViewCached<View>(R.id.we)!!.show()
                    findViewCached<TextView>(R.id.x9)!!.show()
                    questionContentView!!.layoutParams.height = 320.dpToPx()
                    folded = true
                    setFoldButtonState(true)
                } else { //不需要展开收缩
                    findViewCached<View>(R.id.we)!!.hide()
                    findViewCached<TextView>(R.id.x9)!!.hide()
                    questionContentView!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // Short text stays null rather than false, so the click handler's null guard
                    // ignores taps.
                    folded = null
                }
            } else {
                // Only messages measured over the threshold get a non-null state, so the button is
                // always shown on restore.
                findViewCached<TextView>(R.id.x9)!!.show()
                setFoldButtonState(folded!!)
                applyFold(folded!!)
            }

            //设置收起/展开点击事件
            findViewCached<TextView>(R.id.x9)!!.setClickListener {
                if (folded == null) return@setClickListener
                // applyFold receives the new state before the stored state is flipped two lines
                // below, so both end up matching.
                applyFold(!folded!!)
                requestLayout()
                invalidate()
                folded = !folded!!
                setFoldButtonState(folded!!)
            }
        }
    }

    /**
     * Keeps the height, the bottom margin (12dp folded, 36dp expanded) and the visibility of the
     * view R.id.we in step for one state.
     */
    private fun applyFold(fold: Boolean) {
        if (fold) { //需要收起
            questionContentView!!.layoutParams.height = 320.dpToPx()
            questionContentView!!.setMargins(bottom = 12.dpToPx())
            findViewCached<View>(R.id.we)!!.show()
        } else { //需要完整展示
            questionContentView!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            questionContentView!!.setMargins(bottom = 36.dpToPx())
            findViewCached<View>(R.id.we)!!.hide()
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, which is why each icon is given
     * 18dp by 18dp first.
     */
    fun setFoldButtonState(
        folded: Boolean
    ) {
        if (folded) {//折叠状态, button: 展开全部
            findViewCached<TextView>(R.id.x9)!!.text = "展开全部"
            val endIcon = ScreenUtils.getDrawable(context, R.drawable.ai2)
            endIcon.setBounds(0, 0, 18.dpToPx(), 18.dpToPx());
            findViewCached<TextView>(R.id.x9)!!.setCompoundDrawables(null, null, endIcon, null);
        } else {//展开状态, button: 收起
            findViewCached<TextView>(R.id.x9)!!.text = "收起"
            val endIcon = ScreenUtils.getDrawable(context, R.drawable.ai1)
            endIcon.setBounds(0, 0, 18.dpToPx(), 18.dpToPx());
            findViewCached<TextView>(R.id.x9)!!.setCompoundDrawables(null, null, endIcon, null);
        }
    }

    /**
     * Each read goes through the view cache, so only the first access costs a findViewById.
     */
    val questionContentView: CardRichTextWidget?
        get() = findViewCached<CardRichTextWidget>(R.id.ajs)

    private fun <T : View> findViewCached(id: Int): T? {
        // If findViewById finds nothing, the non-local return yields null without caching, so the
        // id is looked up again next call; the cast is unchecked, so a wrong T fails where the
        // result is used.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null } as T?
    }
}
