/*
 * A fragment that forwards permission results to a callback that its owner assigns.
 */
package com.ss.android.common.app.permission.callback

import androidx.fragment.app.Fragment

/**
 * 授权回调
 */
class AssistV4Fragment : Fragment() {

    /**
     * Must be set before results arrive, because forwarding reads an unset lateinit, which throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onRequestPermissionsResult: (requestCode: Int, permissions: Array<String>, grantResults: IntArray) -> Unit

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        /**
         * 授权回调入口
         */
        onRequestPermissionsResult.invoke(requestCode, permissions, grantResults)
    }
}
