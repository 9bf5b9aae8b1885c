/*
 * Creates a new UserInfoRepo on every create call; nothing is cached or shared.
 */
package com.bytedance.edu.tutor.account

object UserInfoRepoFactory {

    fun create(): UserInfoRepo {
        return UserInfoRepo()
    }
}
