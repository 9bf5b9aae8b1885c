/*
 * An empty response type; it declares no fields, so it carries no data.
 */
package com.bytedance.rpc.model.kotlin

import java.io.Serializable

class SendEventResponse : Serializable {
}
