/*
 * Groups a code, message and total with a list of SSIDData entries.
 */
package com.sydedex.gfqy.bean

data class SSIDBean(
    val code: Int,
    val data: List<SSIDData>,
    val msg: String,
    val total: Int
)
