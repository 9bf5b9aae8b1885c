/*
 * Request type with no fields, so an instance carries no data.
 */
package com.bytedance.rpc.model.kotlin

import java.io.Serializable

class QueryStatusReq : Serializable
