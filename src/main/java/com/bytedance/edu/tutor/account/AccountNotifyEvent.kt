package com.bytedance.edu.tutor.account

/** Posted on the event bus when the login page closes (code 1), so a pending login check can finish. */
class AccountNotifyEvent(val code: Int)
