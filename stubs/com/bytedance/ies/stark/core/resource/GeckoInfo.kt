// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.core.resource): what the developer tools report of one offline-package channel.
package com.bytedance.ies.stark.core.resource

class GeckoInfo
