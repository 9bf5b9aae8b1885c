// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): the result of a call.
package com.bytedance.sdk.xbridge.cn.registry.core.model.idl

interface XBaseResultModel : XBaseModel
