/*
 * Fragment that runs a whole-page search on the bitmap held by the activity-scoped
 * PhotoProcessViewModel and reports back through a fragment result. It reads translateId and
 * translateType from its arguments in onCreate, binds the preview in onViewCreated, then collects
 * the search state flow in lifecycleScope. On success it opens the result page with both ids as
 * extras. On a prediction error it shows the reject dialog, and on Idle it gives up; each of these
 * paths ends in closePage, which only posts a close result.
 */
package com.bytedance.edu.tutor.camera.component.photosearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.camera.component.PhotoProcessViewModel
import com.bytedance.edu.tutor.camera.component.SearchState
import com.bytedance.edu.tutor.coroutine.cancelWithReason
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setHeight
import com.ixlaren.photo.databinding.SearchFragmentScanBinding
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.util.logInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 整页搜索 Fragment
 */
class TransPhotoSearchFragment : Fragment() {
    /**
     * Scoped to the activity, so lastBitmap is whatever an earlier screen stored there before this
     * fragment was shown.
     */
    val viewModel: PhotoProcessViewModel by activityViewModels()
    /**
     * Nothing in this class adds entries; it is only emptied when the view is destroyed.
     */
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Null before onCreateView, so every access goes through ?.
     */
    private var binding: SearchFragmentScanBinding? = null
    /**
     * Holds the running collection; clearLoadJob nulls it once a terminal state arrives.
     */
    private var loadJob: Job? = null
    var translateId: String = ""
    var translateType: String = ""

    companion object {
        /**
         * Passes the ids through arguments, which are restored when the system recreates the
         * fragment.
         */
        fun newInstance(translateId: String, translateType: String): TransPhotoSearchFragment {
            val args = Bundle().apply {
                putString("translateId", translateId)
                putString("translateType", translateType)
            }
            return TransPhotoSearchFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments become empty strings, and these are sent unchanged as extras on
        // success.
        translateId = arguments?.getString("translateId") ?: ""
        translateType = arguments?.getString("translateType") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SearchFragmentScanBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        startLoad()
    }

    private fun bindViews() {
        binding?.apply {
            // The progress bar stays hidden; the tip text is the only sign of progress.
            scanProgress.visibility = View.GONE
            closeButton.setOnClickListener {
                closePage()
            }
            // Shows the view model's bitmap; the search itself is given a copy made in startLoad.
            scanImage.setImageBitmap(viewModel.lastBitmap)
            scanRlBottomContainer.setHeight(108.dpToPx())
            scanTip.text = "整页搜索中..."
        }
    }

    private fun startLoad() {
        val bitmap = viewModel.lastBitmap
        // With no bitmap there is nothing to search, so the fragment asks to be closed at once.
        if (bitmap == null) {
            logInfo("图片加载错误")
            closePage()
            return
        }

        // A mutable copy with the same config, so the search gets its own instance rather than the
        // one on screen.
        val copyBitmap = bitmap.copy(bitmap.config, true)

        // lifecycleScope ties this collection to the fragment's lifecycle and cancels it when the
        // fragment is destroyed.
        loadJob = lifecycleScope.launch {
            viewModel.selectFromGallery(copyBitmap, false, SearchMode.PAGE_SEARCH, false, "").collect {
                // Start and PredictComplete are intermediate states and are ignored. Success,
                // PredictError and Idle each end the flow.
                when (it) {
                    is SearchState.Start, is SearchState.PredictComplete -> {
                    }

                    is SearchState.Success -> {
                        clearLoadJob()
                        // context can be null if the fragment is already detached; openResultPage
                        // accepts a nullable context.
                        PhotoSearchHelper.openResultPage(context, it.searchPayload, EnterFrom.TranslateWholePage, EnterMethod.Other, mapOf(Pair( "translate_id", translateId), Pair( "translate_type", translateType)))
                        // Suspends for 100 ms between starting navigation and posting the close
                        // result; this pause ends early if the scope is cancelled.
                        delay(100)
                        closePage()
                    }

                    is SearchState.PredictError -> {
                        clearLoadJob()
                        // The dialog lives in childFragmentManager, and closing waits for it to be
                        // dismissed. If that manager is already saved or destroyed, no dialog
                        // appears and closePage is not reached from here.
                        PhotoSearchHelper.showRejectDialog(childFragmentManager, it.searchPayload?.picId) {
                            closePage()
                        }
                    }

                    is SearchState.Idle -> {
                        clearLoadJob()
                        logInfo("出错了，请重试")
                        closePage()
                    }
                }
            }
        }
    }

    /**
     * Only posts a result under the key "TransPhotoSearchFragment" with action "close". The
     * listening host must remove the fragment, and it can receive this more than once, e.g. from
     * the close button and then from the flow.
     */
    fun closePage() {
        setFragmentResult("TransPhotoSearchFragment", Bundle().apply {
            putString("action", "close")
        })
    }

    fun clearLoadJob() {
        loadJob = null
    }

    override fun onDestroyView() {
        clearLoadJob()
        loadJob?.cancelWithReason("")
        loadJob = null
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
