/*
 * Custom FrameLayout that inflates a navigation bar with left and right icon buttons, left and
 * right text buttons, a center title and an inner container. The constructor reads XML attributes
 * once into private icon, text and type fields. refreshViews then applies the type's NavbarStyle
 * and shows or hides each child according to which fields are set. Nothing writes those fields
 * again after construction. Later changes go through the public child accessors, setTitle,
 * setLeftClickListener and setBackgroundColor, which act directly on the child views.
 */
package com.edu.tutor.guix.navbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.common.ValueEnum
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.style.ColorResolver

/**
 * TutorNavBar - 导航栏
 */
class TutorNavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null when no AttributeSet is given or the attribute is absent, and refreshViews then
     * hides the matching view.
     */
    private var leftIcon: Drawable? = null
    private var rightIcon: Drawable? = null
    private var leftText: String? = null
    private var rightText: String? = null
    private var centerText: String? = null
    /**
     * Stays Normal unless the type attribute matches a NavbarType.
     */
    private var navbarType: NavbarType = NavbarType.Normal

    init {
        LayoutInflater.from(context).inflate(R.layout.view_tutor_nav_bar, this)
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.TutorNavBar)
            // Attributes are fetched by raw index into the TutorNavBar styleable array, so these
            // numbers must stay in step with that array's order.
            leftIcon = typedArray.getDrawable(2)
            rightIcon = typedArray.getDrawable(4)
            leftText = typedArray.getString(3)
            rightText = typedArray.getString(5)
            centerText = typedArray.getString(1)
            // A missing type attribute yields 0, which selects Normal.
            val typeValue = typedArray.getInt(6, 0)
            // 根据 value 查找类型（支持 ValueEnum 或枚举序号）
            navbarType = NavbarType.values().find { type ->
                val entry: Enum<*> = type
                // NavbarType does not implement ValueEnum, so the ordinal branch decides. For
                // example, typeValue 2 finds ModalEmphasize, while 7 finds nothing and falls back
                // to Normal.
                if (entry is ValueEnum) entry.value == typeValue else entry.ordinal == typeValue
            } ?: NavbarType.Normal
            // Recycled before refreshViews runs; every value needed later has already been copied
            // into fields.
            typedArray.recycle()
        }
        // Also runs without attrs, so a bar created in code starts with every icon, text button
        // and title hidden and the Normal style applied.
        refreshViews()
        // Keeps the bar at least this tall even when every child is hidden.
        minimumHeight = context.resources.getDimensionPixelSize(R.dimen.dimen_44_dp)
    }

    /**
     * Passes the side margin and top margin to setSize for each icon button, e.g. dpToPx(24) and
     * dpToPx(36) for the Modal left button. It also sizes the drawables to a square of iconSize.
     */
    private fun applyStyle(type: NavbarType) {
        val style = NavbarStyles.forType(type)
        findViewById<TutorButton>(R.id.top_left_btn).setSize(style.leftMargin, style.topMargin)
        // Bounds go on the drawable itself before refreshViews hands it to setDrawable; a null
        // icon is skipped.
        leftIcon?.setBounds(0, 0, style.iconSize, style.iconSize)
        findViewById<TutorButton>(R.id.top_right_btn).setSize(style.rightMargin, style.topMargin)
        rightIcon?.setBounds(0, 0, style.iconSize, style.iconSize)
        findViewById<TextView>(R.id.center_tv).setTextAppearance(style.textStyle)
    }

    /**
     * Only called from init, so each field's value is applied to the children once.
     */
    private fun refreshViews() {
        applyStyle(navbarType)
        // 左边文字按钮
        if (!leftText.isNullOrEmpty()) {
            val btn = findViewById<TutorButton>(R.id.top_left_txt)
            btn.text = leftText
            btn.show()
        } else {
            findViewById<TutorButton>(R.id.top_left_txt).hide()
        }
        // 右边文字按钮
        if (!rightText.isNullOrEmpty()) {
            val btn = findViewById<TutorButton>(R.id.top_right_txt)
            btn.text = rightText
            btn.show()
        } else {
            findViewById<TutorButton>(R.id.top_right_txt).hide()
        }
        // 左边图标
        if (leftIcon == null) {
            findViewById<TutorButton>(R.id.top_left_btn).hide()
        } else {
            findViewById<TutorButton>(R.id.top_left_btn).show()
            findViewById<TutorButton>(R.id.top_left_btn).setDrawable(leftIcon, null)
        }
        // 右边图标
        if (rightIcon == null) {
            findViewById<TutorButton>(R.id.top_right_btn).hide()
        } else {
            // A right icon takes priority: the right text button is hidden even if rightText was
            // set and shown just above.
            findViewById<TutorButton>(R.id.top_right_txt).hide()
            findViewById<TutorButton>(R.id.top_right_btn).show()
            findViewById<TutorButton>(R.id.top_right_btn).setDrawable(rightIcon, null)
        }
        // 中间文字
        if (centerText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.center_tv).hide()
        } else {
            findViewById<TextView>(R.id.center_tv).show()
            findViewById<TextView>(R.id.center_tv).text = centerText
        }
        // 文字按钮背景色
        findViewById<TutorButton>(R.id.top_left_txt).setCustomBackgroundColor(
            ColorResolver.instance.resolveColor(R.color.d_base_transparent)
        )
        findViewById<TutorButton>(R.id.top_right_txt).setCustomBackgroundColor(
            ColorResolver.instance.resolveColor(R.color.d_base_transparent)
        )
    }

    /**
     * Puts the same callback on both the left icon button and the left text button, so whichever
     * one is visible triggers it.
     */
    fun setLeftClickListener(callback: () -> Unit) {
        findViewById<TutorButton>(R.id.top_left_btn).setClickListener { callback() }
        findViewById<TutorButton>(R.id.top_left_txt).setClickListener { callback() }
    }

    /** 获取右边按钮 */
    val topRightBtn: TutorButton get() = findViewById(R.id.top_right_btn)

    /** 获取右边文字按钮 */
    val topRightTxt: TutorButton get() = findViewById(R.id.top_right_txt)

    /** 获取左边按钮 */
    val topLeftBtn: TutorButton get() = findViewById(R.id.top_left_btn)

    /** 获取中间标题 */
    val titleTv: TextView get() = findViewById(R.id.center_tv)

    /** 获取容器 */
    val container: FrameLayout get() = findViewById(R.id.container)

    /** 设置背景色 */
    override fun setBackgroundColor(color: Int) {
        // Applies the color to both this view and the inner container, keeping the two in step.
        super.setBackgroundColor(color)
        findViewById<FrameLayout>(R.id.container).setBackgroundColor(color)
    }

    /** 设置标题 */
    fun setTitle(string: String) {
        // Shows the title even if refreshViews hid it for an empty centerText. The centerText
        // field itself is not updated.
        findViewById<TextView>(R.id.center_tv).show()
        findViewById<TextView>(R.id.center_tv).text = string
    }
}
