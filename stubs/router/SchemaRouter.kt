// Stand-in for the schema router (package router): opens a schema through the app's SmartRouter.
package router

import android.content.Context
import com.bytedance.router.SmartRouter

object SchemaRouter {
    fun open(context: Context?, schema: String) {
        context ?: return
        SmartRouter.buildRoute(context, schema).open()
    }
}
