// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.prefetch): a page's prefetch config, the requests ("apis") to make before the page asks for them.
package com.bytedance.ies.bullet.prefetch

import org.json.JSONObject

class PrefetchResource(val config: JSONObject)
