/*
 * Reports an exposure event for the authentication entry each time it is invoked, with no other
 * effect.
 */
package com.bytedance.edu.tutor.solution.v3

/**
 * 认证展示回调
 * 负责处理认证展示并上报埋点
 */
class AuthenticationShowCallback(
    private val fragment: QuestionResultFragment
) : () -> Unit {
    override fun invoke() = reportAuthenticationShow()
    
    /**
     * 处理认证展示并上报埋点
     */
    private fun reportAuthenticationShow() {
        // Builds a new map for every call, so repeated calls report separate events.
        fragment.solutionVM.trackItemShow(
            data = mutableMapOf("item_type" to "go_authentication_show"),
            context = fragment.context
        )
    }
}
