package com.bytedance.android.sdk.bdticketguard

class TsSignTicketParams @JvmOverloads constructor(
    val tsSign: String,
    target: String,
    host: String,
    path: String,
    ticketName: String,
    ticketRequired: Boolean = false,
    tsSignRequired: Boolean = false
) : TicketParams(target, host, path, ticketName, ticketRequired, tsSignRequired)
