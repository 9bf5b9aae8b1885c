/*
 * Runs when the parent identify prompt is shown and only tracks an item-show event whose item_type
 * is go_authentication_show, passing the fragment's context.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

internal class AuthenticationClickCallback(private val fragment: WrongQuestionResultFragment) :
    () -> Unit {
    override fun invoke() {
        reportGoAuthentication()
    }
    private fun reportGoAuthentication() {
        val vm = fragment.wrongQuestionVM
        val formalParam = mutableMapOf("item_type" to "go_authentication_show")
        vm.trackItemShow(formalParam, fragment.context)
    }
}
