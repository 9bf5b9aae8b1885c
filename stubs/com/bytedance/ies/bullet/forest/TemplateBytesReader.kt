// Stand-in for the maker's resource loader (package com.bytedance.ies.bullet.forest): the template bytes of a fetched resource, none when it is empty.
package com.bytedance.ies.bullet.forest

import android.net.Uri

class TemplateBytesReader(val schema: Uri, val response: ForestLoader.Response) {
    fun read(): ByteArray? = response.bytes?.takeIf { it.isNotEmpty() }
}
