/*
 * A bodiless implementation that inherits every member from its interface's defaults.
 */
package com.edu.tutor.middleware.share.impl

class ShareDefaultImpl : com.bytedance.ug.sdk.share.api.b.n
