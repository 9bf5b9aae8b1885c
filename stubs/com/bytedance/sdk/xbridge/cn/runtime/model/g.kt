// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.runtime.model): the callback a host depend is handed.
package com.bytedance.sdk.xbridge.cn.runtime.model

interface g
