/*
 * Serializable holder of three integer switches that Gson fills through the SerializedName keys;
 * each field is 0 unless set. toString labels each value with its JSON key rather than its Java
 * name, so logged output matches the wire format.
 */
package com.bytedance.im.core.client;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptimizeConvListPullConfig implements Serializable {


    @Override
    public String toString() {
        return "OptimizeConvListPullConfig{" +
                "init_conv_list_pull_async_enable:" + initConvListPullAsyncEnable +
                ", full_info_optimize_enable:" + fullInfoOptimizeEnable +
                ", batch_query_enable_and_query_limit:" + batchQueryEnableAndQueryLimit +
                '}';
    }

    @SerializedName("init_conv_list_pull_async_enable")
    public int initConvListPullAsyncEnable;

    @SerializedName("full_info_optimize_enable")
    public int fullInfoOptimizeEnable;

    @SerializedName("batch_query_enable_and_query_limit")
    public int batchQueryEnableAndQueryLimit;
}
