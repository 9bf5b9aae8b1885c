/*
 * Routes a URL for a result from a fragment added to the host activity without a container, then
 * passes the returned data to a ResultCallback. open finds or adds the fragment by TAG and calls
 * launchWithResult, which wraps the route in pendingAction. That action runs at once if the
 * fragment is already added, or from onAttach once the add has committed. onActivityResult turns
 * request codes 200 and 201 into callback calls and drops the callback afterwards.
 */
package com.bytedance.edu.tutor.im.common.card.util

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.router.Router

class CardJumpFragment : Fragment() {

    /**
     * Holds a launch that is waiting for attachment; the action clears this field itself once it
     * has run, so onAttach does not repeat it.
     */
    private var pendingAction: Runnable? = null
    /**
     * Receives only the next result; it is set just before routing and reset after any
     * onActivityResult.
     */
    private var pendingResult: ResultCallback? = null

    /**
     * Both methods have empty defaults, so a caller overrides only the one its request code
     * produces.
     */
    interface ResultCallback {
        fun onPhotoSearchResult(uri: String, url: String, searchMode: Int, width: Int, height: Int, detectionId: String) { }

        fun onParentStatusResult(isParent: Boolean) { }
    }

    override fun onAttach(context: Context) {
        MethodCollector.i(6489)
        super.onAttach(context)
        pendingAction?.run()
        MethodCollector.o(6489)
    }

    override fun onDestroyView() {
        MethodCollector.i(6873)
        super.onDestroyView()
        MethodCollector.o(6873)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        MethodCollector.i(6420)
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // photo search result
            200 -> {
                val uri = data?.getStringExtra("photo_search_extra_image_uri")
                val imageUrl = data?.getStringExtra("photo_search_extra_image_url")
                val searchMode = data?.getIntExtra("photo_search_extra_dialogue_intention", 0)
                val width = data?.getIntExtra("photo_search_extra_image_width", 0) ?: 0
                val height = data?.getIntExtra("photo_search_extra_image_height", 0) ?: 0
                val detectionId = data?.getStringExtra("photo_search_extra_detection_id")?: ""
                // Both the local uri and the remote url must be non-empty, or no callback is made;
                // a missing width, height or detection id falls back to 0, 0 or empty.
                if (!uri.isNullOrEmpty() && !imageUrl.isNullOrEmpty()) {
                    searchMode?.let {
                        try {
                            pendingResult?.onPhotoSearchResult(uri, imageUrl, searchMode, width, height, detectionId)
                        } catch (e: Exception) {
                            // failures of the callback are ignored
                        }
                    }
                }
            }
            // parent identity check
            201 -> {
                try {
                    pendingResult?.onParentStatusResult(getService<AccountService>()?.getUserStatus() == UserState.PARENT)
                } catch (e: Exception) {
                    // failures of the lookup or callback are ignored
                }
            }
        }
        // Cleared for every request code, including codes not handled above, so a callback is
        // never delivered twice.
        pendingResult = null
        MethodCollector.o(6420)
    }

    fun launchWithResult(url: String, requestCode: Int, resultCall: ResultCallback) {
        MethodCollector.i(6567)
        pendingAction = Runnable {
            MethodCollector.i(6685)
            pendingResult = resultCall
            Router.route(context, url).openForResult(requestCode)
            pendingAction = null
            MethodCollector.o(6685)
        }
        // commitAllowingStateLoss in open does not add the fragment immediately, so on a first
        // call the fragment is not added yet and onAttach runs the action instead.
        if (isAdded) {
            pendingAction?.run()
        }
        MethodCollector.o(6567)
    }

    companion object {
        init {
            MethodCollector.i(6777)
            MethodCollector.o(6777)
        }
        
        val TAG = "CardJumpFragment"
        
        fun open(context: Context, url: String, requestCode: Int, result: ResultCallback) {
            // Cleared before any checks, so it is reset even when the URL is empty or no activity
            // is found.
            PhotoSearchSchemeModel.resultEndCallback = null
            if (url.isEmpty()) {
                return
            }
            val activity = ActivityFinder.findActivity(context) as? AppCompatActivity ?: return
            val fm = activity.supportFragmentManager ?: return
            // Reuses the fragment registered under TAG, so repeated opens share one instance and a
            // newer launch replaces any pending one.
            var fragment = fm.findFragmentByTag(TAG) as? CardJumpFragment
            if (fragment == null) {
                fragment = CardJumpFragment()
            }
            if (!fragment.isAdded) {
                fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            }
            fragment.launchWithResult(url, requestCode, result)
        }
    }
}
