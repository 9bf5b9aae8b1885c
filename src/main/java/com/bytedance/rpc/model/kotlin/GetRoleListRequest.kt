/*
 * Serializable request class with no fields, so its instances carry no data.
 */
package com.bytedance.rpc.model.kotlin

import java.io.Serializable

class GetRoleListRequest : Serializable { }
