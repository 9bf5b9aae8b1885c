package ixleno.turing_essay_correct.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// The state of one revise item (EssayReviseItem.reviseStatus); no caller names a value beyond the unknown one.
@RpcKeep
enum class ReviseStatus(val value: Int) {
  @SerializedName(value = "0") Unknown(0);
}
