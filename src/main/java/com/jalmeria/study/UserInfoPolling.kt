/*
 * Checks the account service every 250 ms, up to 20 times (about five seconds), and refreshes the
 * grade text once the uid is non-zero. Otherwise it stops silently.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.news.common.service.manager.lookup.getService
import kotlinx.coroutines.delay

internal suspend fun StudyFragment.pollUserInfoUntilReady() {
    val maxAttempts = 20
    repeat(maxAttempts) {
        delay(250)
        val service = getService(AccountService::class)
        // A missing service yields null, which also passes this check.
        if (service?.getUid() != 0L) {
            refreshGradeText()
            return
        }
    }
}
