/*
 * Lets the user choose male or female from two option cards, then confirm or skip. The card click
 * handlers keep one card selected, store the choice in gender and show btn. btn passes gender to
 * clickListener, and notChooseBtn calls skipListener. setGender restores a saved value by clicking
 * the matching card.
 */
package com.bytedance.edu.tutor.login.mytab.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.edu.tutor.login.widget.EditOptionsCardView
import com.bytedance.edu.tutor.tools.setClickListener as clicks
import com.bytedance.edu.tutor.tools.hide as hideIf
import com.bytedance.edu.tutor.tools.show as showIf
import com.edu.k12.hippo.model.kotlin.Gender
import kotlinx.android.synthetic.main.login_edit_info_gender.view.*

class EditGenderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Written only inside this view, by the card handlers and by setGender.
    var gender: Gender? = null
        private set

    var clickListener: ((gender: Gender?) -> Unit)? = null
    var skipListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.login_edit_info_gender, this)
        initViews()
    }

    fun initViews() {
        maleBtn.setCardType(EditOptionsCardView.GenderType.MALE)
        femaleBtn.setCardType(EditOptionsCardView.GenderType.FEMALE)
        // Each handler sets the state of both cards, so only the tapped card stays selected.
        maleBtn.clicks {
            maleBtn.setCardSelected(true)
            femaleBtn.setCardSelected(false)
            gender = Gender.Male
            btn?.showIf()
        }
        femaleBtn.clicks {
            maleBtn.setCardSelected(false)
            femaleBtn.setCardSelected(true)
            gender = Gender.Female
            btn?.showIf()
        }
        btn.clicks {
            clickListener?.invoke(gender)
        }
        notChooseBtn.clicks {
            skipListener?.invoke()
        }
    }

    // Depends on performClick reaching the handler registered with clicks, which selects the card
    // and assigns gender again. A null value hides btn and leaves the selection states of both
    // cards as they were.
    fun setGender(gender: Gender?) {
        this.gender = gender
        when (gender) {
            Gender.Male -> {
                maleBtn.performClick()
                btn?.showIf()
            }
            Gender.Female -> {
                femaleBtn.performClick()
                btn?.showIf()
            }
            else -> btn?.hideIf()
        }
    }

    fun setClickCallback(listener: (gender: Gender?) -> Unit) {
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

}
