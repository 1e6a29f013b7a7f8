/*
 * Holds an immutable result: a code, a message and two integer counts.
 */
package com.sydedex.gfqy.bean

/**
 * Equality, hashCode and copy() use all four constructor fields.
 */
data class JYDWMainBean(
    val code: Int,
    val dbjldsl: Int,
    val msg: String,
    val ybjldsl: Int
)
