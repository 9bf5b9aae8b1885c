/*
 * Shows up to three topic choices for one grade and highlights one of them at a time. The host
 * sets the three callback properties before initViews runs. initViews reads the grade from the
 * arguments, asks topicProvider for that grade's topics, reports the first topic as selected, then
 * binds or hides each of the three text views and highlights the first one. A tap moves the
 * highlight, reports the tapped topic through onTopicSelected and sends a recommend-click event
 * through the view model's tracker.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.ViewUtils
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.view.wrapWithFixLayout
import hippo.ai_tutor.api.kotlin.SpokenEnglishTopic

class OralEvaluationAdjustGradeSinglePageFragment : BaseFragment() {

    /**
     * When this is null, initViews gets an empty list, so all three text views are hidden.
     */
    var topicProvider: ((grade: String) -> List<SpokenEnglishTopic>)? = null
    /**
     * The index is the zero-based slot on this page, from 0 to 2. The id and name come from the
     * chosen SpokenEnglishTopic.
     */
    var onTopicSelected: ((index: Int, topicId: Long?, topicName: String?) -> Unit)? = null
    /**
     * This is only used to reach the tracker on a tap. If it is null, or it returns no tracker,
     * the tap is still handled but no event is logged.
     */
    var viewModelProvider: (() -> OralEvaluationViewModel)? = null

    /**
     * Set in initViews from the ADJUST_GRADE argument. It is an empty string when the argument is
     * absent and null when there are no arguments at all.
     */
    private var grade: String? = null

    override fun getLayoutId(): Int {
        return R.layout.oral_evaluation_view_adjust_grade_single_page_fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching to the container and wraps the result with wrapWithFixLayout.
        return inflater.inflate(getLayoutId(), container, false)?.wrapWithFixLayout()
    }

    override fun initViews() {
        super.initViews()
        grade = arguments?.getString(ADJUST_GRADE, "")
        TutorLogger.debug(TAG, "OralEvaluationAdjustGradeSinglePageFragment initView title=$grade")

        // A null grade is passed on as an empty string.
        val topicList = topicProvider?.invoke(grade ?: "") ?: emptyList()

        // Reports the first topic as the default choice before any tap, which matches the
        // highlight applied to tv_one at the end of initViews.
        if (topicList.isNotEmpty()) {
            onTopicSelected?.invoke(0, topicList[0].id, topicList[0].name)
        }

        // Each of the three slots is filled only if the list is long enough. With two topics, for
        // example, tv_one and tv_two are bound and tv_three is hidden. Topics beyond the third are
        // not shown.
        if (topicList.size > 0) {
            val topic = topicList[0]
            bindTopicView(0, topic, requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_one))
        } else {
            ViewUtils.hide(requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_one))
        }

        if (topicList.size > 1) {
            val topic = topicList[1]
            bindTopicView(1, topic, requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_two))
        } else {
            ViewUtils.hide(requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_two))
        }

        if (topicList.size > 2) {
            val topic = topicList[2]
            bindTopicView(2, topic, requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_three))
        } else {
            ViewUtils.hide(requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_three))
        }

        // tv_one always gets the selected style here, even when the list is empty and that view
        // has been hidden.
        updateSelection(requireView().findViewById<TextView>(R.id.oral_evaluation_adjust_gradle_single_page_tv_one).id)
    }

    private fun bindTopicView(index: Int, topic: SpokenEnglishTopic?, textView: TextView) {
        // After this line, a non-null topic leaves the view visible, so the takeIf below passes
        // exactly when topic is non-null.
        textView.isGone = topic == null
        topic?.takeIf { textView.isVisible }?.run {
            textView.text = name
            textView.setOnClickListener {
                updateSelection(it.id)
                // The index reported here is zero-based, while the tracker rank is one-based. For
                // example, tapping tv_three reports index 2 and rank 3.
                onTopicSelected?.invoke(index, id, name)

                viewModelProvider?.invoke()?.tracker?.trackRecommendClick(
                    buttonText = grade.orEmpty(),
                    buttonType = "optional_option",
                    id = id,
                    recommendText = name,
                    rank = index + 1
                )
            }
        }
    }

    /**
     * Compares the given view id with each of the three text views. The matching view gets the
     * bold, selected style and the other two are reset. An id that matches none of them leaves all
     * styles unchanged.
     */
    private fun updateSelection(id: Int) {
        when (id) {
            requireView().findViewById<TextView>(R.id.oral_evaluation_adjust_gradle_single_page_tv_one).id -> {
                setSelectedStyle(requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_one), true)
                setSelectedStyle(requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_two), false)
                setSelectedStyle(requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_three), false)
            }
            requireView().findViewById<TextView>(R.id.oral_evaluation_adjust_gradle_single_page_tv_two).id -> {
                setSelectedStyle(requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_one), false)
                setSelectedStyle(requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_two), true)
                setSelectedStyle(requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_three), false)
            }
            requireView().findViewById<TextView>(R.id.oral_evaluation_adjust_gradle_single_page_tv_three).id -> {
                setSelectedStyle(requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_one), false)
                setSelectedStyle(requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_two), false)
                setSelectedStyle(requireView().findViewById(R.id.oral_evaluation_adjust_gradle_single_page_tv_three), true)
            }
        }
    }

    /**
     * Does nothing for a null view. Typeface.create derives the new typeface from the view's
     * current one, so only the weight changes.
     */
    private fun setSelectedStyle(textView: TextView?, isSelected: Boolean) {
        textView?.run {
            if (isSelected) {
                setTypeface(Typeface.create(typeface, Typeface.BOLD)) // 加粗
                setBackgroundResource(com.bytedance.edu.tutor.im.R.drawable.shape_bg_topic_selected)
            } else {
                setTypeface(Typeface.create(typeface, Typeface.NORMAL)) // 正常字重
                setBackgroundResource(com.bytedance.edu.tutor.im.R.drawable.shape_bg_topic_unselected)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "ORAL_EVALUATION_TAG"
        /**
         * Bundle key under which the host passes this page's grade string.
         */
        const val ADJUST_GRADE = "ADJUST_GRADE"
    }
}
