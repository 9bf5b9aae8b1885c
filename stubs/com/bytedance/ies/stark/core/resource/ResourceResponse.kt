// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.core.resource): a finished resource load, as the developer tools record it.
package com.bytedance.ies.stark.core.resource

class ResourceResponse
