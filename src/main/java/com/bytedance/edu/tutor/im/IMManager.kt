package com.bytedance.edu.tutor.im

import com.bytedance.edu.tutor.frontier.IMTokenManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The IM connection's login state, as the chat view models wait on it: the IM is logged in once
 * an IM token is held.
 */
class IMManager private constructor() {
    private val loginState = MutableStateFlow(IMTokenManager.getToken().isNotEmpty())

    init {
        IMTokenManager.addTokenListener { loginState.value = it.isNotEmpty() }
    }

    fun loginStateFlow(): StateFlow<Boolean> = loginState

    companion object {
        private val manager by lazy { IMManager() }

        @JvmStatic
        fun getInstance(): IMManager = manager
    }
}
