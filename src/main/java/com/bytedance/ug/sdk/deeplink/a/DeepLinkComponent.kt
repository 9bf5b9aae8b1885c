/*
 * Empty marker type that the dispatcher, provider and handler interfaces here extend.
 */
package com.bytedance.ug.sdk.deeplink.a

interface DeepLinkComponent
