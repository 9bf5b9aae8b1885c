/*
 * Carries a type string and an enabled flag with a ProviderRequestResult and response headers
 * through HandleParam.
 */
package com.bytedance.android.sdk.bdticketguard

import android.util.Pair

class ProviderRequestContent(
    val type: String,
    val enabled: Boolean,
    providerRequestContent: ProviderRequestResult,
    responseHeaders: List<Pair<String, String>>
) : HandleParam<ProviderRequestResult>(providerRequestContent, responseHeaders)
