// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.ui.common): the provider of a container's loading and error views and of its title bar.
package com.bytedance.ies.bullet.ui.common

import android.content.Context
import android.net.Uri
import android.view.View

interface IBulletViewProvider {
    interface Provider

    /** Makes a container's title bar and binds its title and buttons. */
    interface ITitleBarProvider {
        fun createView(context: Context, uri: Uri, schemaModel: com.bytedance.ies.bullet.service.schema.SchemaModel?): View

        fun setTitle(defaultTitle: CharSequence)

        fun setBackClickListener(click: View.OnClickListener)

        fun setCloseClickListener(click: View.OnClickListener)
    }
}
