package com.bytedance.edu.tutor.model

/** Posted on the event bus the first time the login page shows (code 1). */
class LoginMsgEvent(val code: Int)
