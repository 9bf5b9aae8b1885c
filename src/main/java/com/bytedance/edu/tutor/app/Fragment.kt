package com.bytedance.edu.tutor.app

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import log.Log2

/**
 * Fragment 工具类
 *
 * 较为方便地提供 Fragment 在关闭时的操作
 *
 * @see finishFragment
 * @see finishFragmentNow
 */

/**
 * [allowStateLoss] to enable [FragmentTransaction.commitAllowingStateLoss]
 *
 * @see Fragment.finishFragmentNow
 */
fun Fragment.finishFragment(allowStateLoss: Boolean = false) {
    // Any exception while beginning or committing the removal, such as committing after state is
    // saved without allowStateLoss, is logged and swallowed rather than thrown.
    try {
        if (isAdded) {
            val transaction = parentFragmentManager.beginTransaction()
            transaction.remove(this)
            if (allowStateLoss) {
                transaction.commitAllowingStateLoss()
            } else {
                transaction.commit()
            }
        }
    }catch (e: Exception) {
        Log2.e("Fragment.finish", e.message)
    }
}

/**
 * [allowStateLoss] to enable [FragmentTransaction.commitNowAllowingStateLoss]
 *
 * @see Fragment.finishFragment
 */
fun Fragment.finishFragmentNow(allowStateLoss: Boolean = false) {
    // Unlike finishFragment, nothing is caught here, so commitNow exceptions reach the caller.
    if (isAdded) {
        val transaction = parentFragmentManager.beginTransaction()
        transaction.remove(this)
        if (allowStateLoss) {
            transaction.commitNowAllowingStateLoss()
        } else {
            transaction.commitNow()
        }
    }
}


/**
 * Finds the [Fragment] associated with this view, or null if there is none.
 *
 * @param T the runtime type of the returned [Fragment].
 * @return The discovered fragment, or null
 */
fun <T : Fragment> View.findFragmentOrNull(): T? {
    // Any failure from findFragment, including no fragment being found, yields null.
    return runCatching { findFragment<T>() }.getOrNull()
}
