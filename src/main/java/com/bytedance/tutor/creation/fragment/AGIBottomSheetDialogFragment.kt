/*
 * Runs the image-creation bottom sheet: a role picker, a style picker, a description editor and a
 * generate button, all found through a cached view lookup. A role switch passes the role to the
 * editor and stores a token type. The generate click turns that stored value into an
 * InspirationTokenType and hands it to imageCreationCallback, but only while the network is
 * available. The editor's state callback enables or disables the button. Tracker events from the
 * editor and the style widget reach descriptionTrackerCallback only while tracking is enabled.
 * Callers push token configs and style groups in through updateDescriptionTokens and
 * updatePicStyle.
 */
package com.bytedance.tutor.creation.fragment

import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.click
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.model.AvatarRoleType
import com.bytedance.tutor.creation.model.CreationModelState
import com.bytedance.tutor.creation.model.InspirationCallback as ImageCreationCallback
import com.bytedance.tutor.creation.widget.ImageCreationChooseRoleWidget
import com.bytedance.tutor.creation.widget.ImageCreationChooseStyleWidget
import com.bytedance.tutor.creation.widget.ImageCreationInputDescriptionWidget
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import hippo.api.turing.aigc.kotlin.InspirationTokenConfig
import hippo.api.turing.aigc.kotlin.PicStyleGroupConfig

class AGIBottomSheetDialogFragment : BaseFragment() {
    @JvmField
    var imageCreationCallback: ImageCreationCallback? = null
    var descriptionTrackerCallback: ((String) -> Unit)? = null
    var voiceTrackerCallback: ((String, String, Boolean) -> Unit)? = null
    private var picStyleGroupConfig: PicStyleGroupConfig? = null
    private var inspirationTokenConfigs: List<InspirationTokenConfig>? = null
    private val accountService by lazy {
        ServiceLocator.getService(AccountService::class)
    }

    private var descriptionToken = ""
    private var picStyleId = ""
    /**
     * Holds a raw InspirationTokenType value. Each role switch overwrites it, and both the
     * generate click and updateDescriptionTokens read it.
     */
    var selectedTokenType: Int = 2
    override fun getLayoutId(): Int = R.layout.creation_fragment_agi_bottom_sheet_dialog

    override fun initViews() {
        super.initViews()
        bindListeners()
        // Only a non-null service that reports logged out gets the login label. If the service is
        // missing, the comparison is false and the normal create label is shown.
        if (accountService?.isLogin() == false) {
            (findViewById(R.id.image_creation_agi_generate_img_btn) as TutorButton).setText(getString(R.string.create_login))
        } else {
            (findViewById(R.id.image_creation_agi_generate_img_btn) as TutorButton).setText(getString(R.string.create_btn))
        }
    }

    private fun bindListeners() {

        (findViewById(R.id.root_layout) as RelativeLayout).setOnTouchListener { v, event ->
            clearDescriptionFocus(v, event)
        }

        (findViewById(R.id.choose_role_view) as ImageCreationChooseRoleWidget?)?.apply {
            // The isBtnClick flag goes to the editor unchanged, so the editor can treat a button
            // tap differently from any other role change.
            setRoleSwitchCallback { role, isBtnClick ->
                (this@AGIBottomSheetDialogFragment.findViewById(R.id.image_creation_agi_description_editor) as ImageCreationInputDescriptionWidget)
                    .setAvatarRoleType(role, isBtnClick)
                // Any role outside the four listed cases falls back to the girl token value.
                selectedTokenType = when (role) {
                    AvatarRoleType.GIRL -> InspirationTokenType.AvatorGirl.value
                    AvatarRoleType.BOY -> InspirationTokenType.AvatorBoy.value
                    AvatarRoleType.CAT -> InspirationTokenType.AvatorMeo.value
                    AvatarRoleType.DOG -> InspirationTokenType.AvatorWang.value
                    else -> InspirationTokenType.AvatorGirl.value
                }
            }
        }

        (findViewById(R.id.image_creation_agi_generate_img_btn) as TutorButton).run {
            click(1000L) {
                if (NetworkUtils.isNetworkAvailable(requireContext())) {
                    if (CreationModelState.isTrackEnabled()) {
                        descriptionTrackerCallback?.invoke("create_picture")
                    }
                    // findByValue gives null for a value that matches no type. In that case
                    // generation falls back to AvatorGirl instead of being skipped.
                    imageCreationCallback?.onGenerate(InspirationTokenType.findByValue(selectedTokenType) ?: InspirationTokenType.AvatorGirl)
                } else {
                    // With no network the callback is never called, so nothing is generated and
                    // only the toast appears.
                    ToastHelper.show(UiUtil.getString2(requireContext(), R.string.image_creation_network_error))
                }
            }
        }

        (findViewById(R.id.image_creation_agi_description_editor) as ImageCreationInputDescriptionWidget).apply {
            // A true report enables the generate button and a false report disables it. The
            // button's state therefore follows the editor's content rather than being set here.
            emptyStateCallback = {
                if (it) {
                    ViewUtils.enable(this@AGIBottomSheetDialogFragment.findViewById(R.id.image_creation_agi_generate_img_btn) as TutorButton)
                } else {
                    ViewUtils.disable(this@AGIBottomSheetDialogFragment.findViewById(R.id.image_creation_agi_generate_img_btn) as TutorButton)
                }
            }
            trackerCallback = {
                if (CreationModelState.isTrackEnabled()) {
                    descriptionTrackerCallback?.invoke(it)
                }
            }
            // The qualified this is needed because inside apply the bare name would resolve to the
            // widget's own voiceTrackerCallback, not the fragment's property.
            voiceTrackerCallback = { itemType, buttonType, state ->
                this@AGIBottomSheetDialogFragment.voiceTrackerCallback?.invoke(itemType, buttonType, state)
            }
        }

        (findViewById(R.id.choose_style_view) as ImageCreationChooseStyleWidget).run {
            trackerCallback = {
                if (CreationModelState.isTrackEnabled()) {
                    descriptionTrackerCallback?.invoke(it)
                }
            }
        }
    }

    private fun clearDescriptionFocus(view: View, event: MotionEvent): Boolean {
        (findViewById(R.id.image_creation_agi_description_editor) as ImageCreationInputDescriptionWidget)
            .descriptionEditText.clearFocus()
        // Returning false leaves the touch unconsumed, so child views still handle it after the
        // editor loses focus.
        return false
    }

    fun setImageCreationCallback(callback: ImageCreationCallback) {
        this.imageCreationCallback = callback
    }

    fun getDescriptionWidget(): ImageCreationInputDescriptionWidget {
        return findViewById(R.id.image_creation_agi_description_editor) as ImageCreationInputDescriptionWidget
    }

    fun getGenerateButton(): TutorButton {
        return findViewById(R.id.image_creation_agi_generate_img_btn) as TutorButton
    }

    fun getRoleWidget(): ImageCreationChooseRoleWidget? {
        return findViewById(R.id.choose_role_view) as ImageCreationChooseRoleWidget?
    }

    /**
     * The values are stored even when the editor is not yet attached, because the nullable casts
     * skip the widget calls instead of throwing. The role picker is then re-synced to
     * selectedTokenType so the shown role matches the token type that will be sent.
     */
    fun updateDescriptionTokens(tokenConfigs: List<InspirationTokenConfig>?, descriptionTokenOuterTransfer: String) {
        inspirationTokenConfigs = tokenConfigs
        descriptionToken = descriptionTokenOuterTransfer
        (findViewById(R.id.image_creation_agi_description_editor) as ImageCreationInputDescriptionWidget?)
            ?.setInspirationTokens(inspirationTokenConfigs, false, descriptionTokenOuterTransfer)
        (findViewById(R.id.choose_role_view) as ImageCreationChooseRoleWidget?)?.selectRoleByType(selectedTokenType)
    }

    /**
     * Stores the config and style id, then passes both on to the style widget.
     */
    fun updatePicStyle(config: PicStyleGroupConfig?, picStyleIdOuterTransfer: String) {
        picStyleGroupConfig = config
        picStyleId = picStyleIdOuterTransfer
        (findViewById(R.id.choose_style_view) as ImageCreationChooseStyleWidget).updateStyleGroup(picStyleGroupConfig, picStyleIdOuterTransfer)
    }

    // Looks a view up once and keeps it until the view hierarchy is destroyed
    fun findViewById(id: Int): View? {
        // Before the view exists or after it is destroyed, the fragment's view is null. The lookup
        // then returns null and caches nothing, so only views that were actually found are kept.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after the hierarchy is torn down, so a recreated view never gets
        // widgets from the old hierarchy.
        clearViewCache()
    }
}
