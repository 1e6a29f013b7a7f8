/*
 * Holds ten non-null string values as one immutable record, with data-class equality and copy.
 */
package com.sydedex.gfqy.bean

data class SaveTXFWBean(
    val zyjhid: String,
    val zyjhbh: String,
    val cfcorpid: String,
    val yscorpid: String,
    val jscorpid: String,
    val bzsl: String,
    val bzlx: String,
    val zyl: String,
    val zyfwid: String,
    val zcrktzid: String,
)
