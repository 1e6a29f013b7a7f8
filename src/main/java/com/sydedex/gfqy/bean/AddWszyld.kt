/*
 * Bundles nine string fields, among them userId and several id-suffixed keys, into one record.
 */
package com.sydedex.gfqy.bean

data class AddWszyld(
    val ssdid: String,
    val xsdid: String,
    val fwmc: String,
    val zyl: String,
    val userId: String,
    val yscorpid: String,
    val dw: String,
    val wslxid: String,
    val zyqid: String
)
