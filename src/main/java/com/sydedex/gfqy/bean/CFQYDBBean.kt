/*
 * Immutable holder of a code and msg plus two integer fields, dclldsl and kszybbhsl.
 */
package com.sydedex.gfqy.bean

data class CFQYDBBean(
    val code: Int,
    val dclldsl: Int,
    val kszybbhsl: Int,
    val msg: String
)
