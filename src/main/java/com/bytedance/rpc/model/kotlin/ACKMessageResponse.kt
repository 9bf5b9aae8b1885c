/*
 * Declares no fields, so an instance of it carries no data.
 */
package com.bytedance.rpc.model.kotlin

import java.io.Serializable

class ACKMessageResponse : Serializable
