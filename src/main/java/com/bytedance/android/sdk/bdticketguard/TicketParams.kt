/*
 * Extends the host-and-path base with a target, a ticket name and two required flags.
 */
package com.bytedance.android.sdk.bdticketguard

open class TicketParams(
    val target: String,
    host: String,
    path: String,
    val ticketName: String,
    val ticketRequired: Boolean,
    val tsSignRequired: Boolean
) : BaseParams(host, path)
