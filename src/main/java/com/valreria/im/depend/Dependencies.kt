/*
 * Bundles the SDK components and the common request parameters that FlowFacade.init receives.
 */
package com.valreria.im.depend

interface Dependencies {
    val flowDependencies: SdkComponents
    val requestPayload: CommonParams
}
