// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.service.schema): the schema model a page was loaded with, the URI that opened it.
package com.bytedance.ies.bullet.service.schema

import android.net.Uri

class j(val uri: Uri)
