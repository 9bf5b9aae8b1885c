/*
 * A horizontal LinearLayout that inflates a label with optional left and right icons and lets
 * callers fill them in. updateContent sets the background (null clears it), the label and the
 * icons in one call. The URL setters load remote icons with an explicit size and margin, and reset
 * clears a reused view. applyConstraints rewires the three children into a centered chain. It
 * casts their layout params to ConstraintLayout params, so it depends on the inflated layout.
 */
package com.edu.tutor.guix.button

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.resources.ResourceIds
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.style.applyPressAnimation
import com.edu.tutor.guix.style.UiUtils
import com.facebook.drawee.view.SimpleDraweeView

/***
 * desc: 功能按钮
 */
class TutorFunctionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr){

    init {
        // Attaches the inflated layout to this view, so every findViewById below searches its
        // children.
        LayoutInflater.from(context).inflate(ResourceIds.LAYOUT_ID,this,true)
        applyPressAnimation()
    }

    /***
     * desc: 更新按钮内容
     */
    fun updateContent(
        text: String?,
        leftIcon: Drawable? = null,
        rightIcon: Drawable? = null,
        background: Drawable? = null,
        updateUi: (TextView.() -> Unit)? = null
    ){
        //背景
        this.background = background

        //文字
        if (text != null && text.isNotEmpty()){
            // Only a non-empty label is shown and styled; whitespace-only text still counts, and
            // updateUi is skipped entirely when the label is hidden.
            setupBtnText(text)
            findViewById<TextView>(R.id.tvBtnTextView)?.let { txt  ->
                updateUi?.invoke(txt)
            }
        }else {
            // Null or empty text hides the label but leaves its old string, which setupBtnText
            // replaces the next time it shows the label.
            hide(findViewById<TextView>(R.id.tvBtnTextView))
        }

        //图标
        leftIcon?.let {
            show(findViewById<SimpleDraweeView>(R.id.ivLeftIcon))
            findViewById<SimpleDraweeView>(R.id.ivLeftIcon).setImageDrawable(leftIcon)
        }
        rightIcon?.let {
            show(findViewById<SimpleDraweeView>(R.id.ivRightIcon))
            findViewById<SimpleDraweeView>(R.id.ivRightIcon).setImageDrawable(rightIcon)
        }
    }

    /**
     * Undoes an earlier bind of a reused button: updateContent never hides an icon it set, so both
     * icons are hidden here, with the label and the background.
     */
    fun reset() {
        this.background = null
        hide(findViewById<TextView>(R.id.tvBtnTextView))
        hide(findViewById<SimpleDraweeView>(R.id.ivLeftIcon))
        hide(findViewById<SimpleDraweeView>(R.id.ivRightIcon))
    }

    fun setupBackground(@DrawableRes bgRes: Int) {
        // Sets the background on the inner btn_container, not on this view, so it draws above any
        // background updateContent put on the outer layout.
        findViewById<ConstraintLayout>(R.id.btn_container).background = context.getDrawable(bgRes)
    }

    /***
     * desc: 设置文字
     */
    fun setupBtnText(text: String){
        // Shows the label before setting it, so a label hidden by reset or by an empty
        // updateContent becomes visible again.
        show(findViewById<TextView>(R.id.tvBtnTextView))
        findViewById<TextView>(R.id.tvBtnTextView).setText(text)
    }

    /***
     * desc 设置icon
      */
    fun setLeftIconUrl(url: String, width: Int = UiUtils.dpToPx(20), height: Int = UiUtils.dpToPx(20) , margin: Int = UiUtils.dpToPx(4),){
        // By default the icon is 20 by 20 dp with a 4 dp margin, converted to pixels by
        // UiUtils.dpToPx.
        show(findViewById<SimpleDraweeView>(R.id.ivLeftIcon))
        findViewById<SimpleDraweeView>(R.id.ivLeftIcon).setSize(width, height)
        findViewById<SimpleDraweeView>(R.id.ivLeftIcon).setImageURI(url)
        findViewById<SimpleDraweeView>(R.id.ivLeftIcon).setMargins(0,0, margin,0)
    }

    /**
     * Unlike setLeftIconUrl, size and margin are required, and updateUi runs last, so it can
     * override the size, image or margins set above.
     */
    fun setRightIconUrl(url: String, width: Int, height: Int, margin: Int, updateUi: (SimpleDraweeView.() -> Unit)? = null){
        show(findViewById<SimpleDraweeView>(R.id.ivRightIcon))
        findViewById<SimpleDraweeView>(R.id.ivRightIcon).setSize(width, height)
        findViewById<SimpleDraweeView>(R.id.ivRightIcon).setImageURI(url)
        findViewById<SimpleDraweeView>(R.id.ivRightIcon).setMargins(margin,0,0,0)
        updateUi?.let {
            updateUi.invoke(findViewById<SimpleDraweeView>(R.id.ivRightIcon))
        }
    }

    /**
     * Rebuilds the horizontal constraints in the order parent start, left icon, label, right icon,
     * parent end; reassigning each layoutParams makes the view lay out again.
     */
    fun applyConstraints(){
        //设置左侧图标约束
        (findViewById<SimpleDraweeView>(R.id.ivLeftIcon).layoutParams as ConstraintLayout.LayoutParams).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToStart = (findViewById<TextView>(R.id.tvBtnTextView)).id
            // The packed chain style on the head view keeps the three views together and centers
            // the group in the parent.
            horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED  //居中
            findViewById<SimpleDraweeView>(R.id.ivLeftIcon).layoutParams = this
        }

        //设置文案居中约束
        (findViewById<TextView>(R.id.tvBtnTextView).layoutParams as ConstraintLayout.LayoutParams).apply {
            startToEnd = findViewById<SimpleDraweeView>(R.id.ivLeftIcon).id
            endToStart = findViewById<SimpleDraweeView>(R.id.ivRightIcon).id
            // Clears the label's parent anchors, so only the icons bound it.
            endToEnd = ConstraintLayout.LayoutParams.UNSET
            startToStart = ConstraintLayout.LayoutParams.UNSET
            findViewById<TextView>(R.id.tvBtnTextView).layoutParams = this
        }

        //设置右侧图标约束
        (findViewById<SimpleDraweeView>(R.id.ivRightIcon).layoutParams as ConstraintLayout.LayoutParams).apply {
            startToEnd = (findViewById<TextView>(R.id.tvBtnTextView)).id
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            findViewById<SimpleDraweeView>(R.id.ivRightIcon).layoutParams = this
        }
    }

}
