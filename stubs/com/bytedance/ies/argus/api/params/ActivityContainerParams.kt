// Stand-in for the maker's container security SDK (package com.bytedance.ies.argus.api.params): what a container was created with, its kind, target and start extras.
package com.bytedance.ies.argus.api.params

import android.net.Uri
import android.os.Bundle

class ActivityContainerParams(
    val createType: ArgusContainerCreateType,
    val target: Uri?,
    val startExtras: Bundle?,
)
