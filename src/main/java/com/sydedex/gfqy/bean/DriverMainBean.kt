/*
 * Holds a response code and message alongside two integer fields, djsldsl and dysldsl.
 */
package com.sydedex.gfqy.bean

data class DriverMainBean(
    val code: Int,
    val djsldsl: Int,
    val dysldsl: Int,
    val msg: String
)
