/*
 * Enumerates three system message kinds: SERVER, LOCAL_TIME and LOAD_HISTORY_MSG_TIP.
 */
package com.bytedance.edu.tutor.im.common.card.items.system

public enum class SystemMsgType {
    SERVER,
    LOCAL_TIME,
    LOAD_HISTORY_MSG_TIP;
}
