/*
 * Shows a modal notice with a title, a description, one button and an optional top image. All text
 * and the image id travel in the fragment arguments, while the button callback is held only in a
 * field. The companion functions refuse to show a second copy or to show after state is saved,
 * then build the arguments, attach the callback and show. onCreateView inflates the binding,
 * initView fills it from the arguments, and onDestroyView drops it.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentManager
import com.bytedance.edu.tutor.framework.base.page.BaseDialogFragment
import com.bytedance.edu.tutor.im.common.card.R
import com.bytedance.edu.tutor.im.common.card.databinding.ImCardLessonUgcLimitDialogBinding

class LessonUgcUsageLimitDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * The button label comes from the R.string.im_sure resource, which is the only thing the
         * context is needed for.
         */
        fun show(fragmentManager: FragmentManager, context: Context, title: String, desc: String, @DrawableRes topImageResId: Int? = null, callback: (() -> Unit)? = null) {
            showWithButtonText(fragmentManager, title, desc, context.getString(R.string.im_sure), topImageResId, callback)
        }

        fun showWithButtonText(fragmentManager: FragmentManager, title: String, desc: String, buttonText: String, @DrawableRes topImageResId: Int? = null, callback: (() -> Unit)? = null) {
            // DialogFragment.show commits a transaction, which would throw once the manager has
            // saved its state, so the call quietly does nothing instead.
            if (fragmentManager.isStateSaved) {
                return
            }
            // While one copy is attached under TAG, later calls are no-ops and their text and
            // callback are discarded.
            if (fragmentManager.findFragmentByTag(TAG) != null) {
                return
            }
            LessonUgcUsageLimitDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_DESC, desc)
                    putString(ARG_BUTTON_TEXT, buttonText)
                    // The key is written only when an image is given; initView then reads a
                    // missing key as 0 through Bundle.getInt's default.
                    if (topImageResId != null) {
                        putInt(ARG_TOP_IMAGE_RES_ID, topImageResId)
                    }
                }
                // The callback is kept in a field, not in the arguments, so a copy recreated by
                // the system from its arguments has no callback.
                setButtonCallback(callback)
            }.show(fragmentManager, TAG)
        }

        private const val TAG = "LessonUgcUsageLimitDialogFragment"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_DESC = "arg_desc"
        private const val ARG_BUTTON_TEXT = "arg_button_text"
        private const val ARG_TOP_IMAGE_RES_ID = "arg_top_image_res_id"
    }

    private var buttonCallback: (() -> Unit)? = null

    private var binding: ImCardLessonUgcLimitDialogBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ImCardLessonUgcLimitDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        val b = binding ?: return
        b.titleText.text = arguments?.getString(ARG_TITLE).orEmpty()
        b.contentText.text = arguments?.getString(ARG_DESC).orEmpty()
        b.button.text = arguments?.getString(ARG_BUTTON_TEXT).orEmpty()
        // 0 means no image was passed, and the image view keeps whatever background the layout
        // gives it.
        val topImageResId = arguments?.getInt(ARG_TOP_IMAGE_RES_ID) ?: 0
        if (topImageResId != 0) {
            b.image.setBackgroundResource(topImageResId)
        }
        b.root.setOnClickListener {
            onRootClicked(it)
        }
        b.button.setOnClickListener {
            onButtonClicked(it)
        }
    }

    override fun onDestroyView() {
        // initView returns early on a null binding, so clearing it here stops the destroyed views
        // from being held.
        binding = null
        super.onDestroyView()
    }

    override fun fragmentLayoutId(): Int {
        return R.layout.im_card_lesson_ugc_limit_dialog
    }

    private fun onButtonClicked(view: View) {
        // The callback runs before dismissal; dismissAllowingStateLoss lets the button close the
        // dialog even after state has been saved.
        buttonCallback?.invoke()
        dismissAllowingStateLoss()
    }

    fun setButtonCallback(callback: (() -> Unit)?) {
        buttonCallback = callback
    }

    // Consumes clicks on the root so they do not reach the views behind it.
    private fun onRootClicked(view: View) {
    }

}
