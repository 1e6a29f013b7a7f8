/*
 * Immutable holder for a String code, a Data payload and a message, compared by value.
 */
package com.sydedex.gfqy.bean

data class LoginBean(
    val code: String,
    val data: Data,
    val msg: String
)
