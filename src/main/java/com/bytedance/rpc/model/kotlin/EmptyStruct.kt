package com.bytedance.rpc.model.kotlin

import java.io.Serializable

/**
 * 空结构体。
 */
class EmptyStruct : Serializable
