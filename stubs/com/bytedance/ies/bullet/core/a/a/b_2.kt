// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.core.a.a): the schema a container page is loaded with, the URI and its query params.
package com.bytedance.ies.bullet.core.a.a

import android.net.Uri

class b_2(val uri: Uri)
