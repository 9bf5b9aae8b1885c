/*
 * Wraps a ConsumerRequestContent and log id as a BaseResponse, adding remoteError.
 */
package com.bytedance.android.sdk.bdticketguard

class ConsumerResponseContent(
    handleConsumerResponseParam: ConsumerRequestContent,
    logid: String,
    val remoteError: String
) : BaseResponse<ConsumerRequestContent>(handleConsumerResponseParam, logid)
