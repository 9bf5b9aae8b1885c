/*
 * Lists the operations supplied to this package: consumer and provider requests, response headers,
 * ticket checks, key-value storage, signing, device id and config.
 */
package com.bytedance.android.sdk.bdticketguard

interface TicketGuardBridge {
    fun consumerRequest(ticketParams: TicketParams): BottomLayoutV3Module

    fun providerRequest(providerRequestParam: ProviderRequestParams): ProviderRequestResult

    fun responseHeaders(providerRequestContent: ProviderRequestContent): List<TicketData>

    /**
     * Reports its Boolean result through the callback rather than returning it.
     */
    fun checkTicket(params: TicketCheckParams, callback: (Boolean) -> Unit)

    fun onConsumerResponse(consumerRequestContent: ConsumerRequestContent)

    fun storeValue(key: String, value: String)

    fun readValue(key: String, defValue: String): String

    fun signValue(signKey: String, toSignStr: String): String

    fun getDeviceId(): String

    fun getConfig(): TicketGuardConfig
}
