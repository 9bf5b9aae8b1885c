/*
 * Shows a carousel of recommended tutor cards on the new-user screen, fed by queryListLive from
 * the activity-scoped TutorTabViewModel. The view binding is made in onCreateView from the root
 * that the base class returns. initViews wires the carousel's click and show callbacks to
 * analytics; a click also opens a live tutor session when logged in, or asks the user to log in
 * otherwise. Rotation starts on resume or when new data arrives, and it stops on pause and when
 * the view is destroyed.
 */
package com.bytedance.edu.tutor.tab.tutor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.tab.tutor.R
import com.bytedance.edu.tutor.tab.tutor.card.TutorCard
import com.bytedance.edu.tutor.tab.tutor.databinding.NewUserFragmentBinding
import com.bytedance.edu.tutor.tab.tutor.viewmodel.TutorTabViewModel
import com.bytedance.news.common.service.manager.lookup.getService

class NewUserFragment : BaseFragment() {
    /**
     * Nullable because it exists only between onCreateView and onDestroyView; every use goes
     * through ?. so late calls do nothing.
     */
    private var binding: NewUserFragmentBinding? = null
    /**
     * Scoped to the host activity, so this fragment shares the card list and tutorHelper with the
     * activity's other users of the model.
     */
    val viewModel: TutorTabViewModel by activityViewModels()

    override fun getLayoutId(): Int = R.layout.new_user_fragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // If the base class returns no view, binding stays null and all later carousel calls are
        // skipped.
        if(root != null) {
            binding = NewUserFragmentBinding.bind(root)
        }
        return root
    }

    override fun initViews() {
        // Query cards are reported by queryId, and Function2 cards by functionType with card_type
        // "function", both under "rec_query"; other card types are ignored.
        binding?.carousel?.onImageClickListener = {
            if(it is TutorCard.Query) {
                val card = it.fixedQuery
                viewModel.tutorHelper.reportButtonClick("rec_query") { json ->
                    json.put("rec_query_id", card.queryId)
                    json.put("rec_query_tag", card.categoryTag)
                }
                val needLogin = false
                val service = getService(AccountService::class)
                // The jump runs only with an account service and a logged-in user; otherwise login
                // is requested, and nothing happens if the lookup returns null.
                if (service != null && service.isLogin()) {
                    viewModel.jumpToLiveTutorByFixedQuery(card, requireContext())
                } else {
                    getService(AccountService::class)?.gotoLogin(needLogin, needLogin)
                }
            } else if (it is TutorCard.Function2) {
                val card =  it.functionCard
                viewModel.tutorHelper.reportButtonClick("rec_query") { json ->
                    json.put("rec_query_id", card.functionType)
                    json.put("rec_query_tag", card.categoryTag)
                    json.put("card_type", "function")
                }
                val needLogin = false
                val service = getService(AccountService::class)
                if (service != null && service.isLogin()) {
                    viewModel.jumpToLiveTutorByFunctionCard(card, requireContext())
                } else {
                    getService(AccountService::class)?.gotoLogin(needLogin, needLogin)
                }
            }
        }
        // Shows are logged with the same fields as clicks, but trigger no navigation.
        binding?.carousel?.onItemShow = {
        if(it is TutorCard.Query) {
                val card = it.fixedQuery
                viewModel.tutorHelper.reportItemShow("rec_query") { json ->
                    json.put("rec_query_id", card.queryId)
                    json.put("rec_query_tag", card.categoryTag)
                }
            } else if (it is TutorCard.Function2) {
                val card = it.functionCard
                viewModel.tutorHelper.reportItemShow("rec_query") { json ->
                    json.put("rec_query_id", card.functionType)
                    json.put("rec_query_tag", card.categoryTag)
                    json.put("card_type", "function")
                }
            }
        }
    }

    override fun initObservers() {
        viewModel.queryListLive.observe(viewLifecycleOwner) { queryList ->
            lifecycleScope.launchWhenResumed {
                this@NewUserFragment.showQueries(queryList)
            }
        }
    }

    fun showQueries(queryList: List<TutorCard>?) {
        // Null or empty lists keep whatever cards the carousel already shows.
        if (queryList.isNullOrEmpty()) return
        binding?.carousel?.setData(queryList)
        binding?.carousel?.setupCarousel()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the rotation that onPause stopped.
        binding?.carousel?.setupCarousel()
    }

    override fun onPause() {
        super.onPause()
        binding?.carousel?.stopCarousel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops rotation before the binding is released, since after that the carousel can no
        // longer be reached.
        binding?.carousel?.stopCarousel()
        binding = null
    }
}
