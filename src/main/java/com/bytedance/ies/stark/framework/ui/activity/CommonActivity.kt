/*
 * Hosts a single fragment that is handed over through a shared static map. start stores the
 * fragment under a tag and launches this activity with the tag as the "tag" extra. onCreate reads
 * the fragment back, places it in container R.id.amx under the same tag, and then drops the map
 * entry. loadUrl builds a CommonWebViewFragment whose arguments carry the url. Back presses go to
 * the web view's history first when the hosted fragment is that web fragment.
 */
package com.bytedance.ies.stark.framework.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.WindowDecorViews
import com.brisabex.hippo.R
import com.bytedance.ies.stark.framework.ui.BaseDebugActivity
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer

/**
 * 公用的Activity
 */
class CommonActivity : BaseDebugActivity() {

    private var fragmentTag: String? = null

    companion object {
        /**
         * A fragment waits here between start and the launched activity's onCreate; starting twice
         * with one tag before that onCreate keeps only the last fragment.
         */
        val fragmentMap: MutableMap<String, Fragment> = mutableMapOf<String, Fragment>()

        fun start(
            context: Context,
            fragment: Fragment,
            tag: String = fragment.javaClass.name
        ) {
            fragmentMap[tag] = fragment
            val intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("tag", tag)
            // Launching from a non-Activity context such as the application needs
            // FLAG_ACTIVITY_NEW_TASK; assigning flags replaces any others.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        fun loadUrl(context: Context, url: String): CommonWebViewFragment {
            val fragment = CommonWebViewFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            fragment.arguments = bundle
            // The url serves as the tag, so loading the same url twice before creation shares one
            // map entry.
            start(context, fragment, url)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentTag = intent.getStringExtra("tag")
        val fragment = fragmentMap[fragmentTag]
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.amx, fragment, fragmentTag)
                .commitAllowingStateLoss()
            // Removed after committing so the map stops holding the fragment once it is attached.
            fragmentMap.remove(fragmentTag)
        }
    }

    override fun onBackPressed() {
        // fragmentTag is the tag given to replace, so this finds the hosted fragment.
        val findFragmentByTag = supportFragmentManager.findFragmentByTag(fragmentTag)
        if (findFragmentByTag is CommonWebViewFragment) {
            if (findFragmentByTag.canGoBack()) {
                findFragmentByTag.goBack()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onStop() {
        // super.onStop runs first, then the extra pre-draw pass.
        onStopTwin()
        // Force a pre-draw pass on the decor view to work around enter transition crashes
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                // Any Throwable is swallowed so onStop still completes.
                try {
                    WindowDecorViews.getDecorView(window).viewTreeObserver.dispatchOnPreDraw()
                } catch (e: Throwable) {
                }
            }
        }
    }

    /**
     * 等于原来的onStop，用魔术方法改名字
     */
    fun onStopTwin() {
        super.onStop();
    }
}
