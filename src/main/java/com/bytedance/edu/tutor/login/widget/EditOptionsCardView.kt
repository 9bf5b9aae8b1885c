/*
 * A vertical card that inflates an icon-and-label layout and shows one of two gender options.
 * setCardType picks the label and icon. setCardSelected switches the text style and colour, and
 * restores the icon for the stored type when deselected. onMeasure scales the icon height and the
 * text's top margin by the measured height over a 160dp design height. Call setCardType before
 * setCardSelected(false), or the female icon is used.
 */
package com.bytedance.edu.tutor.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.bytedance.edu.tutor.tools.setViewParams
import com.edu.tutor.guix.utils.ColorTheme
import com.bytedance.edu.tutor.tools.dpToPxFloat as toDp
import kotlinx.android.synthetic.main.option_card_view_layout.view.cardIc
import kotlinx.android.synthetic.main.option_card_view_layout.view.cardText

class EditOptionsCardView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Null until setCardType runs; setCardSelected(false) checks only for MALE, so null falls
     * through to the female icon.
     */
    private var cardType: GenderType? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.option_card_view_layout, this)
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bg_edit_info_option_card)
    }

    fun setCardType(type: GenderType) {
        cardType = type
        when (type) {
            GenderType.MALE -> {
                cardText.text = "男"
                cardIc.setImageResource(R.drawable.icon_male_profile_page)
            }
            GenderType.FEMALE -> {
                cardText.text = "女"
                cardIc.setImageResource(R.drawable.login_ic_modeicon)
            }
        }
    }

    fun setCardSelected(selected: Boolean) {
        isSelected = selected
        if (selected) {
            // Selecting changes only the text style and colour; the icon stays as it was last set.
            cardText.setTextAppearance(R.style.f20XB)
            cardText.setTextColor(ColorTheme.primary())
        } else {
            if (cardType == GenderType.MALE) {
                cardIc.setImageResource(R.drawable.icon_male_profile_page)
            } else {
                cardIc.setImageResource(R.drawable.login_ic_modeicon)
            }
            cardText.setTextAppearance(R.style.f20XM)
            cardText.setTextColor(ColorTheme.textGeneral())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, a 240dp height gives a ratio of 1.5, so the icon becomes 72dp tall and the
        // text margin 9dp. A height spec of size 0 gives a ratio of 0, which collapses both to 0.
        val specHeight = View.MeasureSpec.getSize(heightMeasureSpec).toFloat()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Scale the child offsets relative to the 160dp design height
        val ratio = specHeight / 160.toDp()

        val iconHeight = (48.toDp() * ratio).toInt()

        val textMarginTop = (6.toDp() * ratio).toInt()

        cardIc.setViewParams(null, iconHeight)
        val textParams = cardText.layoutParams as? LinearLayout.LayoutParams
        // The params are reassigned only when the margin differs, because assigning layoutParams
        // requests another layout pass.
        if (textParams != null && textParams.topMargin != textMarginTop) {
            textParams.topMargin = textMarginTop
            cardText.layoutParams = textParams
        }
    }

    enum class GenderType {
        MALE,
        FEMALE
    }

}
