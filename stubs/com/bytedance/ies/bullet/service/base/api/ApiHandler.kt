// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.base.api): a session's API handler; nothing is called on it.
package com.bytedance.ies.bullet.service.base.api

interface ApiHandler
