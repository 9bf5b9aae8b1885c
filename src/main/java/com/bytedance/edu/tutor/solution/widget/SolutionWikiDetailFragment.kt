/*
 * A full-screen dialog that shows a wiki entry. initData reads the wiki id and the enter mode from
 * the arguments and passes them to a WikiPresenter attached to the root view. A pair selection
 * that carries a wrong-answer id opens a SolutionSecondWikiFragment over the entry in
 * flSolutionRoot. Closing from this dialog or from a nested page ends in dismiss, which then runs
 * the optional dismiss listener.
 */
package com.bytedance.edu.tutor.solution.widget

import android.os.Bundle
import android.view.View
import com.bytedance.edu.tutor.framework.base.page.BaseDialogFragment
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.tools.setDebouncingOnClickListener
import com.edu.ev.latex.android.span.OnPairSelectedListener
import com.edu.venus.ShapeConstraintLayout

class SolutionWikiDetailFragment: BaseDialogFragment(), OnPairSelectedListener {

    companion object

    var presenter: WikiPresenter? = null
    override fun getLayoutId(): Int {
        return R.layout.solution_wiki_detail_fragment
    }

    private var wikiObjectId: Long? = null
    private var dismissListener: (() -> Unit)? = null
    private var rootView: View? = null
    private var enterMode: String = ""


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullscreenDialogProtocolMine)
    }

    override fun createPresenter() {
        presenter = WikiPresenter(this)
        presenter?.attachView(rootView)
    }

    override fun initData(savedInstanceState: Bundle?) {
        wikiObjectId = arguments?.getLong("wiki_object_id")
        enterMode = arguments?.getString("wiki_enter_mode") ?: ""
        presenter?.onViewCreated(savedInstanceState, wikiObjectId, enterMode)
    }


    override fun setupListeners() {
        presenter?.setUpListener()
        val backWikiHome = view?.findViewById<ShapeConstraintLayout>(R.id.btnClose)
        backWikiHome?.setDebouncingOnClickListener {
            dismiss()
            presenter?.logWikiClose("click_button", "close")
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss, so the listener fires only once the dialog has been dismissed.
        dismissListener?.invoke()
    }

    override fun notifyPairSelected(pair: Pair<Int, Int>, wrongAnswerId: String?) {
         // A null id opens nothing, and an id that is not a whole number makes toLong throw
         // NumberFormatException.
         wrongAnswerId?.let {
             val fragment = SolutionSecondWikiFragment.newInstance(it.toLong())
             childFragmentManager.beginTransaction().run {
                 add(R.id.flSolutionRoot, fragment)
                 // Each back-stack entry lets a nested page's back button pop one level at a time.
                 addToBackStack(null)
                 commitAllowingStateLoss()
             }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

}
