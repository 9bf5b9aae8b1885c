/*
 * Empty marker interface; it declares no members for implementers to supply.
 */
package com.bytedance.sdk.xbridge.cn.service

interface ServiceMarker
