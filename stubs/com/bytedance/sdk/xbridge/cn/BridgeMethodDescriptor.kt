// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn): the param and result model classes of one method.
package com.bytedance.sdk.xbridge.cn

class BridgeMethodDescriptor(val paramClass: Class<*>, val resultClass: Class<*>)
