// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.service.remote): a failed tools request, with its code and message.
package com.bytedance.ies.stark.framework.service.remote

class HttpException(val code: Int, message: String?) : Exception(message)
