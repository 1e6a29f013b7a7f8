/*
 * Holds a response's numeric code, message text and list of Ld entries.
 */
package com.sydedex.gfqy.bean

data class CFZCZListBean(
    val code: Int,
    val ldList: List<Ld>,
    val msg: String
)
