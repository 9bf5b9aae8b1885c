package ixleno.turing_essay_correct.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// The states of a correction unit that CorrectUnit's comments name, numbered in that order.
@RpcKeep
enum class CorrectUnitStatus(val value: Int) {
  @SerializedName(value = "1") FINISHED(1),

  @SerializedName(value = "2") Error(2);
}
