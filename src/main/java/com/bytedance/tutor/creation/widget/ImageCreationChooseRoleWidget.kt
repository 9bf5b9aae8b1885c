/*
 * Presents four role options (girl, boy, cat, dog) inside a LinearLayout and keeps one of them
 * marked as chosen. Taps on an option's container, or an external call to selectRoleByType with an
 * InspirationTokenType value, lead to one select method per role. When isLocked is false, that
 * method stores the role string in curProfileType, passes the AvatarRoleType and an isInit flag to
 * the registered callback, and restyles all four options so only the chosen one is highlighted.
 * When isLocked is true, nothing changes and a bottom dialog with an OK button opens instead.
 * Register the callback before calling selectRoleByType, or the initial selection is not reported.
 */
package com.bytedance.tutor.creation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.bytedance.tutor.creation.model.AvatarRoleType
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.theme.ColorTheme

class ImageCreationChooseRoleWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the string of the last role that was selected successfully. It is "girl" before any
     * selection and changes only in the select methods, and only while isLocked is false.
     */
    var curProfileType: String = "girl"
        private set
    /**
     * Receives the chosen role and a flag. The flag is true only for selections made through
     * selectRoleByType and false for taps.
     */
    private var roleSwitchCallback: ((AvatarRoleType, Boolean) -> Unit)? = null
    @JvmField
    var isLocked = false

    init {
        MethodCollector.i(6802)
        // Inflates with attachToRoot set to true, so this findViewById and those in later methods
        // search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_chooser_for_avatar, this, true)
        findViewById<TextView>(R.id.tutor_guix_item_title).text =
            UiUtil.getString2(context, R.string.tutor_gpt_choose_role_title)
        bindClickListeners()
        MethodCollector.o(6802)
    }

    /**
     * Replaces any earlier callback. Passing null stops notifications.
     */
    fun setRoleSwitchCallback(roleSwitchCallback: ((AvatarRoleType, Boolean) -> Unit)?) {
        this.roleSwitchCallback = roleSwitchCallback
    }

    /**
     * Maps a token-type value to a role and passes isInit as true. For example, null or a value
     * that matches none of the four token types reaches the else branch and selects the girl role.
     */
    fun selectRoleByType(type: Int?) {
        when (type) {
            InspirationTokenType.AvatorGirl.value -> {
                selectGirl(true)
            }
            InspirationTokenType.AvatorBoy.value -> {
                selectBoy(true)
            }
            InspirationTokenType.AvatorMeo.value -> {
                selectCat(true)
            }
            InspirationTokenType.AvatorWang.value -> {
                selectDog(true)
            }
            // Unknown or missing types fall back to the girl role
            else -> {
                selectGirl(true)
            }
        }
    }

    /**
     * Each listener calls the role's select method with the default isInit of false, so taps are
     * reported as user switches.
     */
    private fun bindClickListeners() {
        ViewUtils.setClickListener(
            findViewById<RelativeLayout>(R.id.image_creation_role_girl_container),
            clickListener = {
                selectGirl()
            }
        )

        ViewUtils.setClickListener(
            findViewById<RelativeLayout>(R.id.image_creation_role_boy_container),
            clickListener = {
                selectBoy()
            }
        )

        ViewUtils.setClickListener(
            findViewById<RelativeLayout>(R.id.image_creation_role_cat_container),
            clickListener = {
                selectCat()
            }
        )

        ViewUtils.setClickListener(
            findViewById<RelativeLayout>(R.id.image_creation_role_dog_container),
            clickListener = {
                selectDog()
            }
        )
    }

    /**
     * The callback runs before the views are restyled. At that point curProfileType is already
     * updated, but the previous option still looks highlighted. After the four restyling calls,
     * exactly one option shows as selected.
     */
    private fun selectGirl(isInit: Boolean = false) {
        if (!isLocked) {
            curProfileType = "girl"
            roleSwitchCallback?.invoke(AvatarRoleType.GIRL, isInit)
            highlightGirl()
            unhighlightBoy()
            unhighlightCat()
            unhighlightDog()
        } else {
            // Switching is locked: show the notice dialog instead
            showConfirmDialog()
        }
    }

    private fun selectBoy(isInit: Boolean = false) {
        if (!isLocked) {
            curProfileType = "boy"
            roleSwitchCallback?.invoke(AvatarRoleType.BOY, isInit)
            highlightBoy()
            unhighlightGirl()
            unhighlightCat()
            unhighlightDog()
        } else {
            showConfirmDialog()
        }
    }

    private fun selectCat(isInit: Boolean = false) {
        if (!isLocked) {
            curProfileType = "cat"
            roleSwitchCallback?.invoke(AvatarRoleType.CAT, isInit)
            highlightCat()
            unhighlightGirl()
            unhighlightBoy()
            unhighlightDog()
        } else {
            showConfirmDialog()
        }
    }

    private fun selectDog(isInit: Boolean = false) {
        if (!isLocked) {
            curProfileType = "dog"
            roleSwitchCallback?.invoke(AvatarRoleType.DOG, isInit)
            highlightDog()
            unhighlightGirl()
            unhighlightBoy()
            unhighlightCat()
        } else {
            showConfirmDialog()
        }
    }

    /**
     * Highlighting passes the role's border view to ViewUtils.show, gives the figure a background
     * drawable specific to that role, and sets the selected text colour.
     */
    private fun highlightGirl() {
        ViewUtils.show(findViewById<ImageView>(R.id.image_creation_role_girl_border))
        findViewById<ImageView>(R.id.gpt_image_choose_girl_figure)
            .background = UiUtil.getDrawable2(context, R.drawable.impression_girl_figure_bg_se)
        findViewById<TextView>(R.id.gpt_image_choose_girl_title).setTextColor(ColorTheme.selectedTextColor())
    }

    /**
     * Unhighlighting passes the border to ViewUtils.hide and sets impression_figure_bg_un as the
     * figure background. All four roles use this same drawable, so only the selected state has a
     * per-role look.
     */
    private fun unhighlightGirl() {
        ViewUtils.hide(findViewById<ImageView>(R.id.image_creation_role_girl_border))
        findViewById<ImageView>(R.id.gpt_image_choose_girl_figure)
            .background = UiUtil.getDrawable2(context, R.drawable.impression_figure_bg_un)
        findViewById<TextView>(R.id.gpt_image_choose_girl_title).setTextColor(ColorTheme.unselectedTextColor())
    }

    private fun highlightBoy() {
        ViewUtils.show(findViewById<ImageView>(R.id.image_creation_role_boy_border))
        findViewById<ImageView>(R.id.gpt_image_choose_boy_figure)
            .background = UiUtil.getDrawable2(context, R.drawable.impression_boy_figure_bg_se)
        findViewById<TextView>(R.id.gpt_image_choose_boy_title).setTextColor(ColorTheme.selectedTextColor())
    }

    private fun unhighlightBoy() {
        ViewUtils.hide(findViewById<ImageView>(R.id.image_creation_role_boy_border))
        findViewById<ImageView>(R.id.gpt_image_choose_boy_figure)
            .background = UiUtil.getDrawable2(context, R.drawable.impression_figure_bg_un)
        findViewById<TextView>(R.id.gpt_image_choose_boy_title).setTextColor(ColorTheme.unselectedTextColor())
    }

    private fun highlightCat() {
        ViewUtils.show(findViewById<ImageView>(R.id.image_creation_role_cat_border))
        findViewById<ImageView>(R.id.gpt_image_choose_cat_figure)
            .background = UiUtil.getDrawable2(context, R.drawable.impression_cat_figure_bg_se)
        findViewById<TextView>(R.id.gpt_image_choose_cat_title).setTextColor(ColorTheme.selectedTextColor())
    }

    private fun unhighlightCat() {
        ViewUtils.hide(findViewById<ImageView>(R.id.image_creation_role_cat_border))
        findViewById<ImageView>(R.id.gpt_image_choose_cat_figure)
            .background = UiUtil.getDrawable2(context, R.drawable.impression_figure_bg_un)
        findViewById<TextView>(R.id.gpt_image_choose_cat_title).setTextColor(ColorTheme.unselectedTextColor())
    }

    private fun highlightDog() {
        ViewUtils.show(findViewById<ImageView>(R.id.image_creation_role_dog_border))
        findViewById<ImageView>(R.id.gpt_image_choose_dog_figure)
            .background = UiUtil.getDrawable2(context, R.drawable.impression_dog_figure_bg_se)
        findViewById<TextView>(R.id.gpt_image_choose_dog_title).setTextColor(ColorTheme.selectedTextColor())
    }

    private fun unhighlightDog() {
        ViewUtils.hide(findViewById<ImageView>(R.id.image_creation_role_dog_border))
        findViewById<ImageView>(R.id.gpt_image_choose_dog_figure)
            .background = UiUtil.getDrawable2(context, R.drawable.impression_figure_bg_un)
        findViewById<TextView>(R.id.gpt_image_choose_dog_title).setTextColor(ColorTheme.unselectedTextColor())
    }

    /**
     * Builds and shows a new dialog on every call, so each locked tap opens its own instance.
     */
    private fun showConfirmDialog() {
        BaseBottomDialog.run {
            BaseBottomDialog(context).apply {
                setContentView(R.layout.layout_confirm_dialog)
                // Touching outside the dialog does not close it. The OK button's listener below
                // calls dismiss.
                setCanceledOnTouchOutside(false)
                // The ?. skips the listener when the layout has no view with this id. The dialog
                // is still shown, but without that dismiss handler.
                findViewById<TutorButton>(R.id.image_creation_ok_btn)?.run {
                    ViewUtils.setClickListener(this, clickListener = {
                        dismiss()
                    })
                }
                show()
            }
        }
    }
}
