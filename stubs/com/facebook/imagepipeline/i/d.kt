// Stand-in for the maker's shrunk Fresco names (com.facebook.imagepipeline.i): d is Fresco's RequestListener.
package com.facebook.imagepipeline.i

typealias d = com.facebook.imagepipeline.listener.RequestListener
