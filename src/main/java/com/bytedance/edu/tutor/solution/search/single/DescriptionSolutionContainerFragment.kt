/*
 * Wires a layout's views into fields held by the base container, then, each time the view model
 * signals a successful load, builds a QuestionSolutionFragment for the first question piece and
 * swaps it into the solution content area. View lookups go through a per-fragment cache that is
 * emptied when the view is destroyed. The view model is taken lazily from the host activity, which
 * must implement IBaseSolutionActivity. A guided-explanation card is shown or hidden each time the
 * bottom content appears, and clicking it opens the explanation and reports a click event.
 */
package com.bytedance.edu.tutor.solution.search.single

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.IBaseSolutionActivity
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.fragment.QuestionSolutionFragment
import com.bytedance.edu.tutor.solution.loading.PageLoadingContainer
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.click
import com.bytedance.edu.tutor.tools.show
import androidx.core.os.bundleOf
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.tutor.guix.button.TutorButton
import com.edu.venus.ShapeConstraintLayout
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode

class DescriptionSolutionContainerFragment : BaseSingleSolutionContainerFragment() {

    /**
     * Maps resource ids to views for findCachedView; only non-null lookups are stored, and
     * onDestroyView clears it so views from a destroyed hierarchy are never handed out again.
     */
    private val viewCache2: MutableMap<Int, View?> = mutableMapOf()

    companion object {
        fun newInstance(model: QuestionSolutionActivitySchemaModel): DescriptionSolutionContainerFragment {
            val fragment = DescriptionSolutionContainerFragment()
            // The model goes into arguments rather than a constructor parameter so it survives
            // fragment recreation.
            fragment.arguments = bundleOf("KEY_SCHEME_MODEL" to model)
            return fragment
        }
    }

    /**
     * NONE skips synchronization, so first access must happen on one thread; requireActivity
     * throws if the fragment is detached at that point, and the cast throws if the host does not
     * implement IBaseSolutionActivity.
     */
    private val viewModelLazy: Lazy<BaseQuestionViewModel> = lazy(mode = LazyThreadSafetyMode.NONE)  {
        val activity: FragmentActivity = requireActivity()
        (activity as IBaseSolutionActivity).viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_description_solution
    }

    override fun bindContent() {
        // Must run after the view exists; before that every lookup returns null and the two !!
        // lookups below throw.
        container = findCachedView(R.id.single_search_page) as CoordinatorLayout?
        topView = findCachedView(R.id.bottom_layout)
        bottomSheetView = findCachedView(R.id.bottom_sheet) as FrameLayout?
        overlayView = findCachedView(R.id.img_mask)
        bottomActionView = findCachedView(R.id.slideBar)
        closeView = findCachedView(R.id.solution_back_ic) as ShapeConstraintLayout?
        loadingContainer = findCachedView(R.id.solution_loading_layout) as PageLoadingContainer?
        imageWrapper = findCachedView(R.id.solution_question_image) as SimpleDrawViewWrapper?
        latexView = findCachedView(R.id.solution_question_text) as MarkdownTextView?
        bottomButton = findCachedView(R.id.bottom_layout)!!.findViewById<TutorButton>(R.id.bottom_right_btn)
        searchAgainView = findCachedView(R.id.bottom_layout)!!.findViewById<TutorButton>(R.id.bottom_left_btn)

        bottomMask = findCachedView(R.id.guided_lecture_entrance_view) as CardView?
    }

    override fun initObservers() {
        super.initObservers()
        val vm = viewModel
        // Only a BaseSingleSolutionViewModel exposes loadSuccess; with any other view model no
        // solution fragment is added.
        if (vm is BaseSingleSolutionViewModel) {
            vm.loadSuccess?.observe(viewLifecycleOwner) {
                showBottomActions()
                val bundle = Bundle().apply {
                    putInt("solution_enter_from_type", 1)
                    putLong("solution_search_id", viewModel.searchId)
                    // A missing subject or department is sent as 0.
                    putInt("subject", viewModel.subject?.value ?: 0)
                    putInt("solution_department", viewModel.department?.value ?: 0)
                    putString(
                        "solution_enter_from",
                        "photo_search_result"
                    )
                }
                // Only the first piece is shown; with no pieces, piece is null, the lookup uses id
                // 0L, and both setData arguments can be null. Example: first piece with pieceId 7
                // passes searchResultItems[7]?.getOrNull(0).
                val piece = viewModel.questionPieces.getOrNull(0)
                val solutionFragment = QuestionSolutionFragment()
                solutionFragment.setData(
                    viewModel.searchResultItems[piece?.pieceId ?: 0L]?.getOrNull(0),
                    piece
                )
                solutionFragment.arguments = bundle
                // Held weakly so the container does not keep the child alive after a later replace
                // removes it.
                parentFragmentRef = WeakReference(solutionFragment)
                // Replace rather than add, so repeated load emissions swap the child instead of
                // stacking fragments; commitAllowingStateLoss lets this run even after state is
                // saved.
                childFragmentManager.beginTransaction().replace(
                    R.id.solution_content,
                    solutionFragment
                ).commitAllowingStateLoss()
            }
        }
    }

    override fun bindBottomButton() {
        super.bindBottomButton()

        // With no card in the layout, no click handler is set.
        bottomMask?.let {
            it.click {
                viewModel.openGuidedExplanation(it.context)
                viewModel.reportEvent("click_button", "guided_explanation")
            }
        }
    }

    override val viewModel: BaseQuestionViewModel
        get() = viewModelLazy.value

    override fun onBottomContentShown() {
        super.onBottomContentShown()
        // Re-evaluated on every showing, so the show event is reported each time the card becomes
        // visible.
        if (viewModel.hasGuidedExplanation()) {
            bottomMask?.show()
            viewModel.reportElementShow("guided_explanation")
        } else {
            bottomMask?.hide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache2.clear()
    }

    /**
     * Returns the cached view for resId, otherwise searches the receiver's view and caches a
     * non-null hit; a miss stays uncached and is searched again on the next call.
     */
    private fun Fragment.findCachedView(resId: Int, cache: MutableMap<Int, View?> = viewCache2): View? {
        var cacheView = cache[resId]
        if (cacheView == null) {
            cacheView = view?.findViewById(resId)
            cacheView?.let {
                cache[resId] = it
            }
        }
        return cacheView
    }
}
