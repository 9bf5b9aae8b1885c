package com.bytedance.edu.tutor.im.model.card

/**
 * 系统消息类型
 * 1、[SERVER] 标识服务器下发的系统消息
 * 2、[LOCAL_TIME]本地下发的系统消息
 * 3、[LOAD_HISTORY_MSG_TIP]标识展示加载历史消息提示
 **/
enum class SystemMsgType {
  /**
   * Default value of SystemMessageCard.msgType.
   */
  SERVER,
  LOCAL_TIME,
  LOAD_HISTORY_MSG_TIP
}
