package ixleno.turing_essay_correct.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// The kinds of essay correction unit that CorrectUnit's comments name, numbered in that order.
@RpcKeep
enum class CorrectUnitType(val value: Int) {
  @SerializedName(value = "1") Complete(1),

  @SerializedName(value = "2") Revise(2),

  @SerializedName(value = "3") OverallAnalysis(3);
}
