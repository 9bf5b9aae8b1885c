/*
 * Adds no members to StringValue, so implementers supply only stringValue.
 */
package com.bytedance.ies.argus.bean

interface ExtendedStringValue: StringValue
