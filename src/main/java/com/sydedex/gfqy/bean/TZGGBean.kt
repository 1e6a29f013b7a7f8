/*
 * Immutable data class holding a code and message alongside text content and a creation time
 * string.
 */
package com.sydedex.gfqy.bean

data class TZGGBean(
    val bt: String,
    val code: Int,
    val content: String,
    val createtime: String,
    val msg: String
)
