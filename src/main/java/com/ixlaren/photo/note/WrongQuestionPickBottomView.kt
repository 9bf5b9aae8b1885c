/*
 * Builds a white bottom bar for the pick page. Each of its buttons forwards a BottomButtonType to
 * one shared listener. The init block wires the clicks once. setState then chooses which group of
 * buttons is visible, while updateSubmitButton and the set*Enabled methods change labels and
 * enabled flags on single buttons. Every view lookup goes through findCachedView, so an id that
 * has been found once is not searched again.
 */
package com.ixlaren.photo.note

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.button.TutorButton

class WrongQuestionPickBottomView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr) {
    /**
     * The map is keyed by view id. A null entry is looked up again on the next call, because
     * getOrPut recomputes whenever the stored value is null.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    init {
        // bottom operation bar layout
        inflate(context, 2131624541, this)
        setBackgroundColor(Color.WHITE)

        // Each handler reads bottomButtonListener only when the click happens. Clicks before
        // setOnBottomButtonClickListener is called are dropped, and a later replacement listener
        // applies to every button.
        findCachedView<WrongQuestionBottomOperateView>(R.id.jc)?.setClickListener {
            bottomButtonListener?.invoke(BottomButtonType.EDIT_RECT)
        }
        findCachedView<WrongQuestionBottomOperateView>(R.id.jh)?.setClickListener {
            bottomButtonListener?.invoke(BottomButtonType.MERGE_RECT)
        }
        findCachedView<TutorButton>(R.id.jj)?.setClickListener {
            bottomButtonListener?.invoke(BottomButtonType.SUBMIT)
        }
        findCachedView<WrongQuestionBottomOperateView>(R.id.jb)?.setClickListener {
            bottomButtonListener?.invoke(BottomButtonType.DELETE_RECT)
        }
        findCachedView<WrongQuestionBottomOperateView>(R.id.add)?.setClickListener {
            bottomButtonListener?.invoke(BottomButtonType.ADD_RECT)
        }
        findCachedView<TutorButton>(R.id.i9)?.setClickListener {
            bottomButtonListener?.invoke(BottomButtonType.ADD_DONE)
        }
        findCachedView<TutorButton>(R.id.jg)?.setClickListener {
            bottomButtonListener?.invoke(BottomButtonType.MERGE_DONE)
        }
    }

    private var bottomButtonListener: ((BottomButtonType) -> Unit)? = null

    /**
     * This starts as null, so the first setState call always applies its layout.
     */
    private var state: PickPageState? = null

    fun setOnBottomButtonClickListener(listener: (BottomButtonType) -> Unit) {
        bottomButtonListener = listener
    }

    fun setState(newState: PickPageState) {
        // A repeated state skips the show/hide pass. Visibility changed directly on these views
        // between calls is therefore not restored.
        if (state == newState) {
            return
        }
        state = newState
        when (newState) {
            // Each branch first calls show() on the bar itself, which undoes makeInvisible from
            // the else case. It then sets all seven buttons. IDLE exposes edit, merge and submit.
            // EDIT_RECT exposes delete, add and add-done. MERGE_RECT exposes only merge-done.
            PickPageState.IDLE -> {
                show()
                findCachedView<WrongQuestionBottomOperateView>(R.id.jc)?.show()
                findCachedView<WrongQuestionBottomOperateView>(R.id.jh)?.show()
                findCachedView<TutorButton>(R.id.jj)?.show()
                findCachedView<WrongQuestionBottomOperateView>(R.id.jb)?.hide()
                findCachedView<WrongQuestionBottomOperateView>(R.id.add)?.hide()

                findCachedView<TutorButton>(R.id.i9)?.hide()
                findCachedView<TutorButton>(R.id.jg)?.hide()
            }

            PickPageState.EDIT_RECT -> {
                show()
                findCachedView<WrongQuestionBottomOperateView>(R.id.jc)?.hide()
                findCachedView<WrongQuestionBottomOperateView>(R.id.jh)?.hide()
                findCachedView<TutorButton>(R.id.jj)?.hide()

                findCachedView<WrongQuestionBottomOperateView>(R.id.jb)?.show()
                findCachedView<WrongQuestionBottomOperateView>(R.id.add)?.show()
                findCachedView<TutorButton>(R.id.i9)?.show()

                findCachedView<TutorButton>(R.id.jg)?.hide()
            }

            PickPageState.MERGE_RECT ->{
                show()
                findCachedView<WrongQuestionBottomOperateView>(R.id.jc)?.hide()
                findCachedView<WrongQuestionBottomOperateView>(R.id.jh)?.hide()
                findCachedView<TutorButton>(R.id.jj)?.hide()

                findCachedView<WrongQuestionBottomOperateView>(R.id.jb)?.hide()
                findCachedView<WrongQuestionBottomOperateView>(R.id.add)?.hide()

                findCachedView<TutorButton>(R.id.i9)?.hide()
                findCachedView<TutorButton>(R.id.jg)?.show()
            }

            else -> makeInvisible()
        }
    }

    /**
     * The submit button is enabled only for a positive count: 0 disables it and 3 enables it. In
     * AiGenerateScene the label states the chosen count. Any other scene gives a label such as
     * 保存题目（3）.
     */
    fun updateSubmitButton(
        selectCnt: Int, routerPageFrom: WrongQuestionPickVM.PickScene
    ) {
        findCachedView<TutorButton>(R.id.jj)?.apply {
            isEnabled = selectCnt > 0
            text = when (routerPageFrom) {
                WrongQuestionPickVM.PickScene.AiGenerateScene -> {
                    "已选${selectCnt}题，开始出题"
                }

                else -> {
                    "保存题目（$selectCnt）"
                }
            }
        }
    }

    /**
     * This toggles the button that emits MERGE_DONE, not the one that emits SUBMIT.
     */
    fun setSubmitEnabled(enabled: Boolean) {
        findCachedView<TutorButton>(R.id.jg)?.isEnabled = enabled
    }

    /**
     * This and the next two setters call setButtonEnable on the edit, merge and delete views. They
     * change enabled state only, never visibility.
     */
    fun setEditEnabled(enabled: Boolean) {
        findCachedView<WrongQuestionBottomOperateView>(R.id.jc)?.setButtonEnable(enabled)
    }

    fun setMergeEnabled(enabled: Boolean) {
        findCachedView<WrongQuestionBottomOperateView>(R.id.jh)?.setButtonEnable(enabled)
    }

    fun setDeleteEnabled(enabled: Boolean) {
        findCachedView<WrongQuestionBottomOperateView>(R.id.jb)?.setButtonEnable(enabled)
    }

    /**
     * The cast to T is unchecked, so a wrong type argument is not caught inside this method.
     * Callers use one fixed type per id.
     */
    fun <T : View> findCachedView(viewId: Int): T? {
        return viewCache.getOrPut(viewId) { findViewById<T?>(viewId) } as T?
    }
}
