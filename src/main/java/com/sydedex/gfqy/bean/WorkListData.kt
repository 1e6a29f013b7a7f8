/*
 * Holds two read-only strings plus a mutable isCheck flag that defaults to false; the flag counts
 * in equals and hashCode.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

data class WorkListData(
    val zyqid: String,
    val zyqmc: String,
    var isCheck: Boolean = false
):Serializable
