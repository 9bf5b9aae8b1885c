// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.service.remote): a tools server reply, its code (1 is success), message and body text.
package com.bytedance.ies.stark.framework.service.remote

class BaseResponse(val code: Int, val message: String?, val data: String)
