/*
 * Provides helpers that remove a Fragment from its parent FragmentManager, either queued or
 * immediately, and that find the Fragment owning a View without throwing. It also defines two
 * attach listeners that forward each attach event to a lambda.
 */
package com.bytedance.edu.tutor.app

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.findFragment as requireFragment
import com.bytedance.edu.tutor.log.Logger2

/**
 * 关闭 Fragment
 */
fun Fragment.finish(allowStateLoss: Boolean = false) {
    // Errors from the transaction, such as committing after the manager has saved its state, are
    // logged and swallowed instead of thrown.
    try {
        if (isAdded) {
            parentFragmentManager.beginTransaction().apply {
                remove(this@finish)

                if (allowStateLoss) {
                    commitAllowingStateLoss()
                } else {
                    commit()
                }
            }
        }
    } catch (e: Exception) {
        Logger2.error("Fragment.finish", e.message)
    }
}

/**
 * 立即关闭 Fragment
 */
fun Fragment.finishNow(allowStateLoss: Boolean) {
    // Unlike finish, this runs the removal synchronously and lets any exception from commitNow
    // reach the caller.
    if (isAdded) {
        parentFragmentManager.beginTransaction().apply {
            remove(this@finishNow)

            if (allowStateLoss) {
                commitNowAllowingStateLoss()
            } else {
                commitNow()
            }
        }
    }
}

/**
 * 查找 Fragment
 */
inline fun <reified T : Fragment> View.findFragment(): T? =
    runCatching {
        // The AndroidX lookup throws when no Fragment owns the View or the owner is not a T; here
        // that becomes null.
        requireFragment<T>()
    }.getOrNull()


class FragmentAttachListener1(private val function: (FragmentManager, Fragment) -> Unit): FragmentOnAttachListener {
    override fun onAttachFragment(manager: FragmentManager, fragment: Fragment) {
        function(manager, fragment)
    }
}

class FragmentAttachListener2(private val function: (FragmentManager, Fragment) -> Unit): FragmentOnAttachListener {
    override fun onAttachFragment(manager: FragmentManager, fragment: Fragment) {
        function(manager, fragment)
    }
}
