/*
 * Hosts a text-to-image form made of a description input widget, a style chooser and a generate
 * button, all reached through findCachedView. Each onResume re-attaches the listeners and sets the
 * button label from the login state. Tapping the button checks the network, may track the tap,
 * then asks inspirationCallback to generate with the Generic token type. The update methods store
 * the latest tokens and style and pass them to the widgets when the view exists. onDestroyView
 * empties the view cache so that a new view is looked up afresh.
 */
package com.bytedance.tutor.creation.fragment

import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.click as setDebounceClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.model.CreationModelState
import com.bytedance.tutor.creation.model.InspirationCallback
import com.bytedance.tutor.creation.widget.ImageCreationChooseStyleWidget
import com.bytedance.tutor.creation.widget.ImageCreationInputDescriptionWidget
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import hippo.api.turing.aigc.kotlin.InspirationTokenConfig
import hippo.api.turing.aigc.kotlin.PicStyleGroupConfig

class TGIBottomSheetDialogFragment : BaseFragment() {
    /**
     * These fields hold the latest values from updateDescriptionTokens and updateStyleConfig.
     */
    private var tokenConfigs: List<InspirationTokenConfig>? = null
    private var descriptionToken = ""
    private var picStyleGroup: PicStyleGroupConfig? = null
    private var picStyleId = ""

    @JvmField
    var inspirationCallback: InspirationCallback? = null
    var trackerCallback: ((String) -> Unit)? = null
    var voiceTrackerCallback: ((itemType: String, buttonType: String, isOpen: Boolean) -> Unit)? =
        null

    override fun getLayoutId(): Int = R.layout.fragment_text_generate_image

    /**
     * Resolved through ServiceLocator on first access and reused afterwards. The result may be
     * null.
     */
    private val accountServiceLazy = lazy {
        ServiceLocator.get(AccountService::class)
    }

    private val accountService: AccountService? by accountServiceLazy

    override fun onResume() {
        super.onResume()

        // Runs on every resume. The widget callbacks are plain property assignments, so each run
        // replaces the previous ones.
        setupListeners()

        // Only an exact false shows the login label, so a null service gets the generate label.
        if (accountService?.isLogin() == false) {
            findCachedView<TutorButton>(R.id.btn_create_pic)!!.text =
                getString(R.string.tutor_login_now)
        } else {
            findCachedView<TutorButton>(R.id.btn_create_pic)!!.text =
                getString(R.string.generate_picture)
        }
    }

    private fun setupListeners() {
        findCachedView<RelativeLayout>(R.id.rl_click_parent)!!.setOnTouchListener { _, _ ->
            findCachedView<ImageCreationInputDescriptionWidget>(R.id.igi_input_description)!!.descriptionEditText.clearFocus()
            // Returning false leaves the touch unconsumed, so normal handling continues after
            // focus is cleared.
            return@setOnTouchListener false
        }

        // Debounces taps for 1000 ms. With no network it shows a toast and returns before tracking
        // or generating.
        findCachedView<TutorButton>(R.id.btn_create_pic)!!.setDebounceClickListener(1000L) {
            if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                ToastHelper.show(
                    UiUtil.getString2(
                        requireContext(),
                        R.string.turing_error_network_no_data
                    )
                )
                return@setDebounceClickListener
            }
            if (CreationModelState.isTrackingEnabled())
                trackerCallback?.invoke("create_picture")
            inspirationCallback?.onGenerate(InspirationTokenType.Generic)
        }
        // Shows the button when the widget reports true and hides it on false.
        findCachedView<ImageCreationInputDescriptionWidget>(R.id.igi_input_description)!!.emptyStateCallback =
            {
                if (it) {
                    findCachedView<TutorButton>(R.id.btn_create_pic)!!.show()
                } else {
                    findCachedView<TutorButton>(R.id.btn_create_pic)!!.hide()
                }
            }
        // Forwards re_input even when tracking is disabled. Every other event needs
        // isTrackingEnabled().
        findCachedView<ImageCreationInputDescriptionWidget>(R.id.igi_input_description)!!.trackerCallback =
            {
                if (CreationModelState.isTrackingEnabled() || it == "re_input")
                    trackerCallback?.invoke(it)
            }
        // Forwards voice events with no tracking check.
        findCachedView<ImageCreationInputDescriptionWidget>(R.id.igi_input_description)!!.voiceTrackerCallback =
            { itemType, buttonType, isOpen ->
                voiceTrackerCallback?.invoke(itemType, buttonType, isOpen)
            }
        findCachedView<ImageCreationChooseStyleWidget>(R.id.igi_choose_pic_style)!!.trackerCallback =
            {
                if (CreationModelState.isTrackingEnabled())
                    trackerCallback?.invoke(it)
            }
    }

    fun setInspirationCallback(callback: InspirationCallback) {
        inspirationCallback = callback
    }

    /**
     * This getter and getGenerateButton need a created view, because the !! throws when there is
     * no view.
     */
    fun getDescriptionWidget(): ImageCreationInputDescriptionWidget {
        return findCachedView<ImageCreationInputDescriptionWidget>(R.id.igi_input_description)!!
    }

    fun getGenerateButton(): TutorButton {
        return findCachedView<TutorButton>(R.id.btn_create_pic)!!
    }

    fun updateDescriptionTokens(
        configs: List<InspirationTokenConfig>?,
        descriptionTokenOuterTransfer: String
    ) {
        this.tokenConfigs = configs
        this.descriptionToken = descriptionTokenOuterTransfer
        // Skipped while there is no view, so the values stay only in the fields.
        findCachedView<ImageCreationInputDescriptionWidget>(R.id.igi_input_description)?.let {
            it.setInspirationTokens(
                tokenConfigs,
                true,
                descriptionTokenOuterTransfer
            )
        }
    }

    fun updateStyleConfig(config: PicStyleGroupConfig?, picStyleIdOuterTransfer: String) {
        this.picStyleGroup = config
        this.picStyleId = picStyleIdOuterTransfer
        findCachedView<ImageCreationChooseStyleWidget>(R.id.igi_choose_pic_style)?.let {
            it.updateStyleGroup(
                picStyleGroup,
                picStyleIdOuterTransfer
            )
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the old view is gone keeps a new view from being served stale widgets.
        clearViewCache()
    }
}

// Looks up a view by id and caches it until the view is destroyed.
private fun <T : View> TGIBottomSheetDialogFragment.findCachedView(id: Int): T? {
    // The labeled return leaves the whole function, so a missing view or id yields null and
    // nothing is cached. A found view is cached and then cast to T unchecked, so each id must be
    // requested with a compatible type.
    return viewCache.getOrPut(id) {
        view?.findViewById<T>(id) ?: return@findCachedView null
    } as T
}
