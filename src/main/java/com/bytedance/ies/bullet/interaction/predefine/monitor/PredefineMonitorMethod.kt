/*
 * Declares a bridge method named x.predefineMonitor, with its parameter and result shapes given as
 * nested interfaces. The parameters carry grouping, timing, package lists and counts, a predefine
 * state and an extra string, each read through a nullable getter. The result exposes a single
 * mutable numeric code. The class is abstract and passes these two interfaces as the type
 * arguments of its base class.
 */
package com.bytedance.ies.bullet.interaction.predefine.monitor

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.b_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class PredefineMonitorMethod : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<PredefineMonitorMethod.PredefineMonitorParams, PredefineMonitorMethod.PredefineMonitorResult>() {
    @c_2(
        a = ["group", "timeCull", "feDuration", "schemaPkgs", "schemaPkgNum", "predefinePkgs", "predefinePkgNum", "predefineState", "extra"],
        b = ["code"]
    )
    override val name: String = "x.predefineMonitor"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @e
    interface PredefineMonitorParams : XBaseParamModel {

        /**
         * Every parameter getter is nullable, so code that reads them must handle a missing value;
         * all of them use the same annotation arguments except extra, which passes false as the
         * first one.
         */
        @get:d(a = true, b = "group", f = true)
        val group: String?

        @get:d(a = true, b = "timeCull", f = true)
        val timeCull: String?

        @get:d(a = true, b = "feDuration", f = true)
        val feDuration: Number?

        @get:d(a = true, b = "schemaPkgs", f = true)
        val schemaPkgs: String?

        @get:d(a = true, b = "schemaPkgNum", f = true)
        val schemaPkgNum: Number?

        @get:d(a = true, b = "predefinePkgs", f = true)
        val predefinePkgs: String?

        @get:d(a = true, b = "predefinePkgNum", f = true)
        val predefinePkgNum: Number?

        @get:d(a = true, b = "predefineState", f = true)
        val predefineState: String?

        @get:d(a = false, b = "extra", f = true)
        val extra: String?
    }

    @f
    interface PredefineMonitorResult : XBaseResultModel {

        companion object

        /**
         * code is the only result field and, unlike the parameters, is non-null and mutable; its
         * getter and setter annotations match except for the last argument of d.
         */
        @get:b_2(a = [1, 0, -1, -2])
        @get:d(a = true, b = "code", e = true, f = true)
        @set:b_2(a = [1, 0, -1, -2])
        @set:d(a = true, b = "code", e = true, f = false)
        var code: Number
    }

    companion object {
        val defaultParams: Map<String, Any> = mapOf("TicketID" to "34174")
    }
}
