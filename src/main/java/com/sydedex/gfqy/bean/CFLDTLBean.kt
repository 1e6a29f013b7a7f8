/*
 * Wraps a code, msg and total around a list of CFLDTLData entries.
 */
package com.sydedex.gfqy.bean

data class CFLDTLBean(
    val code: Int,
    val data: List<CFLDTLData>,
    val msg: String,
    val total: Int
)
