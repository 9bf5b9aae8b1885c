/*
 * A nested wiki page that lives in the child back stack of SolutionWikiDetailFragment. newInstance
 * stores the wiki id in the arguments, and initData hands that id to a WikiPresenter with the
 * "nest_wiki" mode. The back button pops this page, and the close button dismisses the whole
 * dialog. Pair selections go to the parent dialog, which stacks another page of this kind on top.
 */
package com.bytedance.edu.tutor.solution.widget

import android.os.Bundle
import android.view.View
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.tools.setDebouncingOnClickListener
import com.edu.ev.latex.android.span.OnPairSelectedListener
import com.edu.venus.ShapeConstraintLayout

class SolutionSecondWikiFragment : BaseFragment(), OnPairSelectedListener {

    companion object {
        fun newInstance(wikiObjectId: Long): SolutionSecondWikiFragment {
            val fragment = SolutionSecondWikiFragment()
            val args = Bundle()
            args.putLong("wiki_object_id", wikiObjectId)
            fragment.arguments = args
            return fragment
        }
    }

    var presenter: WikiPresenter? = null
    override fun getLayoutId(): Int {
        return R.layout.solution_fragment_second_wiki
    }

    private var wikiObjectId: Long? = null
    private var rootView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The root view is stored before super so that it is already set if createPresenter runs
        // from inside the base class's onViewCreated.
        rootView = view
        super.onViewCreated(view, savedInstanceState)
    }

    override fun createPresenter() {
        presenter = WikiPresenter(this)
        presenter?.attachView(rootView)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // getLong returns 0 for a missing key, so the id is null only when no arguments were set
        // at all.
        wikiObjectId = arguments?.getLong("wiki_object_id")
        presenter?.onViewCreated(savedInstanceState, wikiObjectId, "nest_wiki")
    }

    override fun setupClickListeners() {
        presenter?.setUpListener()
        val backButton = view?.findViewById<ShapeConstraintLayout>(R.id.btnBackWiki)
        backButton?.setDebouncingOnClickListener {
            // Pops only this page from the parent's back stack, which shows whatever lies beneath
            // it in the dialog.
            parentFragmentManager.popBackStack()
            presenter?.logWikiClose("click_button", "return")
        }

        val backWikiHome = view?.findViewById<ShapeConstraintLayout>(R.id.btnClose)
        backWikiHome?.setDebouncingOnClickListener {
            val parentFragment = (parentFragment as? SolutionWikiDetailFragment)
            parentFragment?.dismiss()
            presenter?.logWikiClose("click_button", "close")
        }

    }

    override fun notifyPairSelected(pair: Pair<Int, Int>, wrongAnswerId: String?) {
        // Nested wikis are opened by the parent dialog
        val parentFragment = (parentFragment as? SolutionWikiDetailFragment)
        parentFragment?.notifyPairSelected(pair, wrongAnswerId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
