/*
 * Shows a grade picker page whose choice is saved through the account service, and closes the host
 * activity. onCreateView binds the view created by the base class and runs setupViews on it.
 * setupViews wires the back, skip and grade-selection clicks, tracks those clicks, resets the
 * selection and sets the title from user settings. Views are looked up through a per-fragment
 * cache that is cleared when the view is destroyed, and a soft keyboard left open on entry is
 * hidden.
 */
package com.bytedance.edu.tutor.login.loginview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountCallback
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.login.databinding.GradeSelectionFragmentLayoutBinding
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.widget.GradeSelectedView
import com.bytedance.edu.tutor.settings.TutorUserSettings
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.keyboard.KeyboardUtils
import com.edu.tutor.guix.toast.ToastManager

class GradeSelectionFragment: BaseFragment() {

    /**
     * Stays null if the base class returns no view; otherwise it is set once per created view.
     */
    private var binding: GradeSelectionFragmentLayoutBinding? = null
    /**
     * The service lookup waits until accountService is first read.
     */
    private val accountServiceLazy = lazy { getService(AccountService::class) }
    val accountService get() = accountServiceLazy.value

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = super.onCreateView(inflater, parent, savedInstanceState)
        contentView?.let {
            binding = GradeSelectionFragmentLayoutBinding.bind(it).apply {
                setupViews(this)
            }
        }
        return contentView
    }

    /**
     * Finds the grade view through the cache and registers its id for margin-based pad adjustment.
     */
    override fun providePadAdapterViews(): MutableList<PadViewConfig> {
        return mutableListOf(
            PadViewConfig(
                (findCachedView(R.id.z5) as GradeSelectedView).id,
                PadAdapterType.Normal(),
                PadAdjustType.MARGIN
            )
        )
    }

    private fun setupViews(binding: GradeSelectionFragmentLayoutBinding) {
        super.initViews()
        adjustStatusBar()
        binding.backIcon.setDebouncedClickListener(block = {
            activity?.finish()
        })
        // The activity is finished before the grade request returns, so a failure only shows up as
        // a toast, and a null selection sends grade 0.
        binding.gradeSelectedView.setClickCallback {
            ClickTracker.trackClickButton("grade_tag", context = context)
            activity?.finish()
            accountService?.setGrade(it?.gradeValue ?: 0, object: AccountCallback{
                override fun onFail(code: Int, msg: String?) {
                    ToastManager.show(msg)
                }

                override fun onSuccess(msg: String?) {
                }

            })
        }
        binding.gradeSelectedView.bindData()
        binding.secondaryText.setClickListener {
            activity?.finish()
            ClickTracker.trackClickButton("not_now", context = context)
        }
        binding.gradeSelectedView.resetSelection()
        val grade = SettingsManager.getSettings(TutorUserSettings::class.java).getUserConfig()?.gradeSelectTitle
        // Falls back to the built-in prompt when the configured title is missing or empty.
        binding.titleText.text = if (grade.isNullOrEmpty()) "请选择孩子的年级" else grade
    }

    /**
     * Despite its name, this only hides the soft keyboard, and only when the keyboard is visible
     * in the activity found from the context.
     */
    private fun adjustStatusBar() {
        context?.let {
            val activity = ActivityFinder.findActivity(it)
            activity?.let {
                if (KeyboardUtils.isKeyboardVisible(it)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
            }
        }
    }

    override fun getLayoutId(): Int  = R.layout.grade_selection_fragment_layout

    override fun getPageName(): String  = "grade_info_fill"

    override fun findCachedView(viewId: Int): View? {
        // If findViewById gives null, the return inside the inline lambda exits findCachedView
        // with null and nothing is cached, so the lookup is tried again on the next call.
        return viewCache.getOrPut(viewId, { view?.findViewById(viewId) ?: return null })
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after the view is destroyed so that views from the old layout
        // aren't returned for a new one.
        clearViewCache()
    }

    companion object


}
