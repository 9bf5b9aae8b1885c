// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.core.resource): a resource load a container starts, as the developer tools record it.
package com.bytedance.ies.stark.core.resource

class ResourceRequest
