/*
 * Turns session and logout notifications into a deduplicated stream of AccountState values sent to
 * a coroutine producer. The constructor and the start, finish, reset and logout callbacks each ask
 * the service for a fresh state. emitState forwards a state only when login status or a watched
 * account field differs from the last state sent, and the scopes list picks which AccountInfo
 * fields are watched.
 */
package com.bytedance.edu.tutor.account

import kotlinx.coroutines.channels.ProducerScope

internal class AccountStateCallback(
    private val service: AccountService,
    private val producer: ProducerScope<AccountState>,
    scopes: List<String>?
) : SessionListener, LogoutListener {

    private var currentState: AccountState? = null

    private val scopes = scopes ?: emptyList()

    init {
        emitState(service.createAccountState())
    }

    override fun setEnabled(isEnabled: Boolean) = Unit
    override fun onStart() {
        emitState(service.createAccountState())
    }

    override fun logout(outInfo: String?) {
        emitState(service.createAccountState(outInfo))
    }

    override fun onFinish() {
        emitState(service.createAccountState())
    }

    override fun reset() {
        emitState(service.createAccountState())
    }

    private fun emitState(state: AccountState) {
        if (!isStateChanged(state)) return
        currentState = state
        producer.trySend(state)
    }

    private fun isStateChanged(state: AccountState): Boolean {
        // While currentState is null the logged comparison is always true, so the first state
        // always goes out.
        return currentState?.logged != state.logged ||
            isAccountChanged(currentState?.accountInfo, state.accountInfo, scopes)
    }

    private fun isAccountChanged(
        old: AccountInfo?,
        updated: AccountInfo?,
        scopes: List<String>
    ): Boolean {
        if (old == null) return updated != null
        // No scopes means any AccountInfo difference by equals counts as a change.
        if (scopes.isEmpty()) return old != updated
        // E.g. with scopes of only scope_account_token, a new avatar alone gives false and a new
        // token gives true.
        if (scopes.contains("scope_account_id") && old.id != updated?.id) return true
        if (scopes.contains("scope_account_token") && old.token != updated?.token) return true
        if (scopes.contains("scope_account_profile_avatar") && old.avatar != updated?.avatar) return true
        if (scopes.contains("scope_account_profile_region") && old.region != updated?.region) return true
        if (scopes.contains("scope_account_profile_user_name") && old.username != updated?.username) return true
        if (scopes.contains("scope_account_profile_grade") && old.grade != updated?.grade) return true
        return false
    }
}
