// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.service.remote): the app information the remote debugging service reports.
package com.bytedance.ies.stark.framework.service.remote

class AppInfo(val appId: String? = null)
