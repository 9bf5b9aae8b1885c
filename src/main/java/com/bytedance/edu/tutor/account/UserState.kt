/*
 * Lists the three user roles that the account code tells apart.
 */
package com.bytedance.edu.tutor.account

enum class UserState {
    VISITOR, STUDENT, PARENT
}
