package com.bytedance.edu.tutor.im.common.util

/** What the chat's option click live data carries: an option was clicked. */
class EventState

/** What the chat's reload live data carries: the chat is to be reloaded. */
class ChatReloadInfo
