/*
 * Pairs a message id with serialized node-chain info and turns them into an OfflineMessage.
 */
package com.vivo.push.restructure.node;

import android.text.TextUtils;

import com.vivo.push.model.OfflineMessage;
import com.vivo.push.restructure.message.PushMessage;
import com.vivo.push.util.LogUtil;

final class OfflineMessageConverter {

  private String messageId;

  private String nodeArrayInfo;

  public OfflineMessageConverter(PushMessage messageV2, String nodeInfo) {
    if (messageV2 != null) {
      this.messageId = messageV2.getMessageId();
    }
    this.nodeArrayInfo = nodeInfo;
  }

  public final OfflineMessage convertToMessage() {
    OfflineMessage offLineMessage = null;
    // Returns null and logs when either value is null or empty, which includes a converter built
    // from a null message.
    if (!TextUtils.isEmpty(this.messageId) && !TextUtils.isEmpty(this.nodeArrayInfo)) {
      offLineMessage = new OfflineMessage(this.messageId, this.nodeArrayInfo);
    } else {
      LogUtil.log(
        "convertOffLineMsg() error, mMessageID = " + this.messageId + ", mNodeArrayInfo = "
          + this.nodeArrayInfo);
    }
    return offLineMessage;
  }
}
