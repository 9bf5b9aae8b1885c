// Stand-in for the maker's hybrid container SDK (com.bytedance.android.anniex.base.service): the service provider a host subclasses to hand the container its services; it provides none of its own.
package com.bytedance.android.anniex.base.service

open class AnnieXServiceProvider
